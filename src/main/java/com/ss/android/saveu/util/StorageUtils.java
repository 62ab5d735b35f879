/*
 * Builds directory paths, each ending in a separator, under the app cache dir or, when external
 * storage is mounted, under an essay_dir folder on external storage. Directories are created on
 * demand, and getDataDir and getSubCacheDir return an empty string when creation fails.
 */
package com.ss.android.saveu.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {
	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	public static String getPatchDir(Context context) {
		return getSubCacheDir(context, "patch_dir");
	}
	public static String getEssayDataCacheDir(Context ctx) {
		return getDataDir(ctx, "essay_data_cache");
	}
	/**
	 * With storage mounted and dir "x", the result is "<external root>/essay_dir/x/".
	 */
	public static String getDataDir(Context ctx, String dir) {
		final StringBuilder sb = new StringBuilder();
		if (isExternalStorageMounted()) {
			sb.append(getExternalEssayDir());
		} else {
			sb.append(getInternalCacheDir(ctx));
		}
		sb.append(dir).append(File.separator);
		final boolean suc = ensureDirExists(sb.toString());
		return suc ? sb.toString() : "";
	}
	/**
	 * Always under internal cache, whatever the external storage state.
	 */
	public static String getSubCacheDir(Context context, String subDir) {
		final StringBuilder sb = new StringBuilder();
		sb.append(getInternalCacheDir(context)).append(subDir).append(File.separator);
		final boolean suc = ensureDirExists(sb.toString());
		return suc ? sb.toString() : "";
	}
	
	public static String getExternalEssayDir() {
		final StringBuilder sb = new StringBuilder();
		sb.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator);
		sb.append("essay_dir").append(File.separator);
		return sb.toString();
	}
	
	/**
	 * Returns false when the path exists as a regular file or mkdirs fails.
	 */
	public static boolean ensureDirExists(String path) {
		 File file = new File(path);
		 if (file.exists() && file.isDirectory()) {
			 return true;
		 }
		 return file.mkdirs();
	 }
	
	/**
	 * Non-recursive: deletes only regular files directly in dir whose absolute path contains
	 * "_robust". Because that path includes dir, a dir name containing "_robust" matches every
	 * file in it.
	 */
	public static void deleteRobustFiles(String dir) {
		if (dir != null && dir.trim().length() != 0) {
			File file = new File(dir);
			if (file.exists() && file.isDirectory()) {
				for (File f : file.listFiles()) {
					if (!f.isFile()) {
						continue;
					}
					if (f.getAbsolutePath().contains("_robust")) {
						f.delete();
					}
				}
			}
		}
	}
	
	public static String getInternalCacheDir(Context ctx) {
		File file = ctx.getCacheDir();	
		if (file == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder(); 
		builder.append(file.getAbsolutePath()).append("/");
		return builder.toString();
	}

}
