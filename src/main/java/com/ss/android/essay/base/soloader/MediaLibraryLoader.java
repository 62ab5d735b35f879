/*
 * Loads a named native library from an installed plugin package in one of two ways. For this
 * class's own class loader it calls System.load directly. For the MediaLib plugin's class loader
 * it copies the file into a subfolder named after that loader's class and passes the copy to
 * MediaLib.loadLibrary. The shared classLoaderListMap records which names each loader has loaded,
 * so a repeat call returns true at once, and all three public methods are static synchronized, so
 * access to that map is serialized. If the first load throws UnsatisfiedLinkError, unpackLibrary
 * re-extracts the file from the plugin's source APK and the load is tried once more.
 */
package com.ss.android.essay.base.soloader;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.common.utility.io.FileUtils;
import com.bytedance.frameworks.plugin.core.PluginDirHelper;
import com.bytedance.frameworks.plugin.PluginReporter;
import com.bytedance.frameworks.plugin.util.IoUtils;
import com.bytedance.frameworks.plugin.util.PluginLogger;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.newmedia.plugin.MediaLib;
import com.ss.android.newmedia.plugin.PluginUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MediaLibraryLoader {
	/**
	 * When PatchProxy.isSupport accepts this redirect for a method's numeric id, that method
	 * returns PatchProxy.accessDispatch's result and skips its own body; every method in this
	 * class starts with that guard.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Matches names already in file form, such as libfoo.so; because \w excludes hyphens and dots,
	 * a name like lib-foo.so does not match.
	 */
	private static Pattern libPattern = Pattern.compile("lib\\w+\\.so");

	//classloader - list<librarys>
	private static Map<ClassLoader, List<String>> classLoaderListMap = new HashMap<ClassLoader, List<String>>();

	/**
	 * Looks up the MediaLib plugin's class loader and passes it to the three-argument loadLibrary;
	 * returns false, without touching the cache, when MediaLib or its loader is absent.
	 */
	public static synchronized boolean loadLibraryWithMedialibClassloader(String path, String name) {
		if (PatchProxy.isSupport(new Object[]{path, name}, null, changeQuickRedirect, true, 6870, new Class[]{String.class, String.class}, Boolean.TYPE)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[]{path, name}, null, changeQuickRedirect, true, 6870, new Class[]{String.class, String.class}, Boolean.TYPE)).booleanValue();
		}
		ClassLoader finalClassLoader = null;
		MediaLib mediaLib = PluginUtils.getMediaLib();
		if (mediaLib != null) {
			finalClassLoader = mediaLib.getPluginClassLoader();
			PluginLogger.d("loaderdev", "1 loadLibrary mediaLib:" + mediaLib + " classLoader:" + (finalClassLoader != null ?
					finalClassLoader.getClass().getSimpleName() : null));
		} else {
			PluginLogger.d("loaderdev", "2 loadLibrary medialib is null.");
		}

		if (finalClassLoader == null) {
			PluginLogger.d("loaderdev", "3 loadLibrary classloader is null.");
			return false;
		}

		return loadLibrary(path, name, finalClassLoader);
	}

	/**
	 * Uses this class's own class loader, which the three-argument overload handles with a plain
	 * System.load.
	 */
	public static synchronized boolean loadLibrary(String path, String name) {
		if (PatchProxy.isSupport(new Object[]{path, name}, null, changeQuickRedirect, true, 6871, new Class[]{String.class, String.class}, Boolean.TYPE)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[]{path, name}, null, changeQuickRedirect, true, 6871, new Class[]{String.class, String.class}, Boolean.TYPE)).booleanValue();
		}
		return loadLibrary(path, name, MediaLibraryLoader.class.getClassLoader());
	}

	/**
	 * path is the plugin package name given to PluginPackageManager, and name is a library name in
	 * short (foo) or file (libfoo.so) form. Returns true if the library loads now or was already
	 * recorded for this loader, and false for a null loader, an empty or uninstalled package, a
	 * loader that is neither this class's nor MediaLib's, or any failure.
	 */
	public static synchronized boolean loadLibrary(String path, String name, ClassLoader classLoader) {
		if (PatchProxy.isSupport(new Object[]{path, name, classLoader}, null, changeQuickRedirect, true, 6872, new Class[]{String.class, String.class, ClassLoader.class}, Boolean.TYPE)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[]{path, name, classLoader}, null, changeQuickRedirect, true, 6872, new Class[]{String.class, String.class, ClassLoader.class}, Boolean.TYPE)).booleanValue();
		}
		if (classLoader == null) {
			return false;
		}

		String classLoaderSimpleName = classLoader.getClass().getSimpleName();
		// Used only for MediaLib copies: a loader whose class is named DexClassLoader gives
		// /DexClassLoader/.
		String outputPath = "/" + classLoaderSimpleName + "/";

		// The cache is keyed by loader identity and the exact name string, so foo and libfoo.so
		// count as different entries.
		List<String> librarys = classLoaderListMap.get(classLoader);
		if(librarys != null) {
			if(classLoader == MediaLibraryLoader.class.getClassLoader()) {
				if(librarys.contains(name)) {
					PluginLogger.d("loaderdev", "1 library:" + name + " already loaded, return.");
					return true;
				}
			} else {
				if(librarys.contains(name)) {
					PluginLogger.d("loaderdev", "2 library:" + name + " already loaded, return.");
					return true;
				}
			}
		}

		// A new list is put into the map only after a successful load, so a failed attempt leaves
		// no entry behind.
		if(librarys == null) {
			librarys = new ArrayList<String>();
		}

		if (!TextUtils.isEmpty(path)) {
			if (PluginPackageManager.isPluginInstalled(path)) {
				int version = PluginPackageManager.getInstalledPluginVersion(path);
				try {
					// Report code 1 marks the start of a load; code 2 marks success and code -1
					// marks each reported failure.
					PluginReporter.report(1, path, version, "开始加载");

					PluginPackageManager.preparePlugin(path);

					String outputParentPath = PluginDirHelper.getNativeLibraryDir(path, PluginPackageManager.getInstalledPluginVersion(path));
					File libraryFile = new File(outputParentPath, mapLibraryName(name));

					PluginLogger.d("loaderdev", "loadLibrary 1 libraryFile.getPath():" + libraryFile.getPath() + " classloader" +
							":" +
							classLoader.getClass().getSimpleName());
					if(classLoader == MediaLibraryLoader.class.getClassLoader()){
						// System.load takes a full file path and throws UnsatisfiedLinkError when
						// the file is missing or cannot be linked, which sends control to the
						// re-extract branch below.
						System.load(libraryFile.getPath());
						librarys.add(name);
						classLoaderListMap.put(classLoader, librarys);
					} else {
						MediaLib mediaLib = PluginUtils.getMediaLib();
						if(mediaLib != null && classLoader == mediaLib.getPluginClassLoader()) {
							String copyOutputPath = outputParentPath + outputPath;
							FileUtils.copyFile(libraryFile.getPath(), copyOutputPath, mapLibraryName(name));
							File copylibraryFile = new File(copyOutputPath, mapLibraryName(name));
							PluginLogger.d("loaderdev", "loadLibrary 11 copylibraryFile.getPath():" + copylibraryFile.getPath() +
									" copylibraryFile.exists:" + copylibraryFile.exists());
							mediaLib.loadLibrary(copylibraryFile.getPath());
							librarys.add(name);
							classLoaderListMap.put(classLoader, librarys);

						} else {
							PluginLogger.d("loaderdev", "medialib:" + mediaLib + " classloader" +
									":" +
									classLoader);
							// This path returns false after the start report was already sent, and
							// sends no -1 report.
							return false;
						}
					}
					PluginReporter.report(2, path, version, "加载成功");
					return true;
				} catch (UnsatisfiedLinkError e) {
					String outputParentPath = PluginDirHelper.getNativeLibraryDir(path, version);
					File output = new File(outputParentPath, mapLibraryName(name));

					if (output.exists()) {
						output.delete();
					}
					// Extraction needs an APK entry that matches the device ABI; if there is none,
					// the call reports -1 and fails.
					if (!unpackLibrary(new File(PluginDirHelper.getSourceApkPath(path, version)), mapLibraryName(name), output)) {
						PluginReporter.report(-1, path, version, "加载失败"); // 解压也失败
						return false;
					}

					try {
						PluginLogger.d("loaderdev", "loadLibrary 2 output.getPath():" + output.getPath() + " classloader:" +
								classLoader.getClass().getSimpleName());
						// The retry runs the same two loader branches against the freshly
						// extracted file.
						if(classLoader == MediaLibraryLoader.class.getClassLoader()) {
							System.load(output.getPath());
							librarys.add(name);
							classLoaderListMap.put(classLoader, librarys);
						} else {
							MediaLib mediaLib = PluginUtils.getMediaLib();
							if(mediaLib != null && classLoader == mediaLib.getPluginClassLoader()) {
								String copyOutputPath = outputParentPath + outputPath;
								FileUtils.copyFile(output.getPath(), copyOutputPath, mapLibraryName(name));

								File copylibraryFile = new File(copyOutputPath, mapLibraryName(name));
								PluginLogger.d("loaderdev", "loadLibrary 11 copylibraryFile.getPath():" + copylibraryFile.getPath
										() + " copylibraryFile.exists:" + copylibraryFile.exists());
								mediaLib.loadLibrary(copylibraryFile.getPath());
								librarys.add(name);
								classLoaderListMap.put(classLoader, librarys);
							} else {
								PluginLogger.d("loaderdev", "2 medialib:" + mediaLib + " classloader" +
										":" +
										classLoader);
								return false;
							}
						}
					} catch (Throwable t) {
						PluginReporter.report(-1, path, version, "加载失败"); // 解压过了，加载还是失败
						return false;
					}
					PluginReporter.report(2, path, version, "加载成功");
					return true;
				} catch (Throwable t) {
					PluginReporter.report(-1, path, version, "加载失败"); // 异常失败
					return false;
				}
			} else {
				// 没有插件
				return false;
			}
		} else {
			// 无效的插件包名
			return false;
		}
	}

	/**
	 * Turns a short name into the platform file name, so foo becomes libfoo.so through
	 * System.mapLibraryName, while libfoo.so is returned unchanged.
	 */
	private static String mapLibraryName(String libraryName) {
		if (PatchProxy.isSupport(new Object[]{libraryName}, null, changeQuickRedirect, true, 6873, new Class[]{String.class}, String.class)) {
			return (String) PatchProxy.accessDispatch(new Object[]{libraryName}, null, changeQuickRedirect, true, 6873, new Class[]{String.class}, String.class);
		}
		if (!libPattern.matcher(libraryName).matches()) {
			return System.mapLibraryName(libraryName);
		} else {
			return libraryName;
		}
	}

	/**
	 * Copies the matching library entry from the APK zip into output. Returns false when no entry
	 * fits the ABI or any step throws; in that case output may be left partly written.
	 */
	private static boolean unpackLibrary(File apk, String library, File output) {
		if (PatchProxy.isSupport(new Object[]{apk, library, output}, null, changeQuickRedirect, true, 6874, new Class[]{File.class, String.class, File.class}, Boolean.TYPE)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[]{apk, library, output}, null, changeQuickRedirect, true, 6874, new Class[]{File.class, String.class, File.class}, Boolean.TYPE)).booleanValue();
		}
		InputStream in = null;
		FileOutputStream out = null;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(apk, ZipFile.OPEN_READ);
			// Build.CPU_ABI is the device's primary ABI, giving a path such as
			// lib/arm64-v8a/libfoo.so.
			String libPath = "lib/" + Build.CPU_ABI + "/" + library;
			ZipEntry libraryEntry = zipFile.getEntry(libPath);
			if (libraryEntry == null) {
				// The fallback cuts the ABI at the first hyphen, so armeabi-v7a becomes armeabi
				// and arm64-v8a becomes arm64; an ABI with no hyphen retries the same path.
				int pos = Build.CPU_ABI.indexOf('-');
				String cpuAbi = Build.CPU_ABI.substring(0, pos > 0 ? pos : Build.CPU_ABI.length());
				libPath = "lib/" + cpuAbi + "/" + library;
				libraryEntry = zipFile.getEntry(libPath);
				if (libraryEntry == null) {
					return false;
				}
			}

			// createNewFile only creates the file when it is absent; the FileOutputStream then
			// truncates any existing content either way.
			output.createNewFile();
			in = zipFile.getInputStream(libraryEntry);
			out = new FileOutputStream(output);

			int n;
			byte[] buf = new byte[16384];
			// Copies in 16 KiB chunks until read returns -1 or 0.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}

		} catch (Throwable t) {
			return false;
		} finally {
			// Each resource is closed on its own, so one failed close does not skip the others;
			// the return false in the catch block still runs this block first.
			if (in != null) {
				IoUtils.closeQuietly(in);
			}
			if (out != null) {
				IoUtils.closeQuietly(out);
			}

			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (Exception e) {
				}
			}
		}
		return true;
	}
}
