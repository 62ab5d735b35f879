/*
 * Keeps gift hot-update bookkeeping and files. Three JSON strings live in the private
 * "GiftHotUpdateInfo" preferences under GiftVersionInfo, GiftPatchDownloadInfo and
 * LocalGiftVersionInfo; each getter returns null when its key is missing or empty, and each save
 * method does nothing when an argument is null. Two helpers resolve private app directories for
 * the downloaded temp.zip and the hot_update files, returning "" on failure, and the rest hash a
 * file, delete a tree and extract a zip while refusing entries that escape the target.
 */
package com.ss.android.ies.live.sdk.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.common.utility.FileMd5Utils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.compat.EditorCompat;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.gift.model.GiftVersionInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GiftUpdateUtils {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Delegates the hash to FileMd5Utils; how a missing file or null is handled is up to that
     * utility.
     */
    public static String getFileMd5(File file) {
        if (PatchProxy.isSupport(new Object[]{file}, null, patchRedirect, true, 8095, new Class[]{File.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{file}, null, patchRedirect, true, 8095, new Class[]{File.class}, String.class);
        }
        return FileMd5Utils.getMd5(file);
    }

    /**
     * Returns a fastjson JSONObject parsed from the stored text; malformed text is not caught
     * here, so the parse exception reaches the caller.
     */
    public static JSONObject getGiftVersionInfo(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, patchRedirect, true, 8096, new Class[]{Context.class}, JSONObject.class)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[]{context}, null, patchRedirect, true, 8096, new Class[]{Context.class}, JSONObject.class);
        }
        String json = context.getSharedPreferences("GiftHotUpdateInfo", Context.MODE_PRIVATE).getString("GiftVersionInfo", "");
        if (!StringUtils.isEmpty(json)) {
            return JSON.parseObject(json);
        }
        return null;
    }

    /**
     * Stores the whole GiftVersionInfo serialized by fastjson, replacing any earlier value, so
     * getGiftVersionInfo reads its fields back as a JSONObject rather than the model type.
     */
    public static void saveGiftVersionInfo(Context context, GiftVersionInfo versionInfo) {
        if (PatchProxy.isSupport(new Object[]{context, versionInfo}, null, patchRedirect, true, 8097, new Class[]{Context.class, GiftVersionInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, versionInfo}, null, patchRedirect, true, 8097, new Class[]{Context.class, GiftVersionInfo.class}, Void.TYPE);
        } else if (context != null && versionInfo != null) {
            SharedPreferences.Editor edit = context.getSharedPreferences("GiftHotUpdateInfo", Context.MODE_PRIVATE).edit();
            edit.putString("GiftVersionInfo", JSON.toJSONString(versionInfo));
            EditorCompat.apply(edit);
        }
    }

    /**
     * Same lookup as getGiftVersionInfo under GiftPatchDownloadInfo, but a null context returns
     * null before touching preferences.
     */
    public static JSONObject getGiftPatchDownloadInfo(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, patchRedirect, true, 8098, new Class[]{Context.class}, JSONObject.class)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[]{context}, null, patchRedirect, true, 8098, new Class[]{Context.class}, JSONObject.class);
        } else if (context == null) {
            return null;
        } else {
            String json = context.getSharedPreferences("GiftHotUpdateInfo", Context.MODE_PRIVATE).getString("GiftPatchDownloadInfo", "");
            if (!StringUtils.isEmpty(json)) {
                return JSON.parseObject(json);
            }
            return null;
        }
    }

    /**
     * The patch info is stored verbatim with no check that it is valid JSON; it is parsed only
     * when read back.
     */
    public static void saveGiftPatchDownloadInfo(Context context, String patchInfo) {
        if (PatchProxy.isSupport(new Object[]{context, patchInfo}, null, patchRedirect, true, 8099, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, patchInfo}, null, patchRedirect, true, 8099, new Class[]{Context.class, String.class}, Void.TYPE);
        } else if (context != null && patchInfo != null) {
            SharedPreferences.Editor edit = context.getSharedPreferences("GiftHotUpdateInfo", Context.MODE_PRIVATE).edit();
            edit.putString("GiftPatchDownloadInfo", patchInfo);
            EditorCompat.apply(edit);
        }
    }

    /**
     * Parses on demand the LocalGiftVersionInfo text written by saveLocalGiftVersionInfo.
     */
    public static JSONObject getLocalGiftVersionInfo(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, patchRedirect, true, 8100, new Class[]{Context.class}, JSONObject.class)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[]{context}, null, patchRedirect, true, 8100, new Class[]{Context.class}, JSONObject.class);
        } else if (context == null) {
            return null;
        } else {
            String json = context.getSharedPreferences("GiftHotUpdateInfo", Context.MODE_PRIVATE).getString("LocalGiftVersionInfo", "");
            if (!StringUtils.isEmpty(json)) {
                return JSON.parseObject(json);
            }
            return null;
        }
    }

    /**
     * An empty string is stored as given but later reads back as null, since the getter treats
     * empty text as absent.
     */
    public static void saveLocalGiftVersionInfo(Context context, String localGiftVersionInfo) {
        if (PatchProxy.isSupport(new Object[]{context, localGiftVersionInfo}, null, patchRedirect, true, 8101, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, localGiftVersionInfo}, null, patchRedirect, true, 8101, new Class[]{Context.class, String.class}, Void.TYPE);
        } else if (context != null && localGiftVersionInfo != null) {
            SharedPreferences.Editor edit = context.getSharedPreferences("GiftHotUpdateInfo", Context.MODE_PRIVATE).edit();
            edit.putString("LocalGiftVersionInfo", localGiftVersionInfo);
            EditorCompat.apply(edit);
        }
    }

    /**
     * Context.getDir yields a private directory whose name carries an app_ prefix, so
     * DIRECTORY_DOWNLOADS serves only as a name here, not the shared downloads folder.
     */
    public static String getDownloadZipPath(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, patchRedirect, true, 8102, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, null, patchRedirect, true, 8102, new Class[]{Context.class}, String.class);
        } else if (context == null) {
            return "";
        } else {
            File dir = context.getDir(Environment.DIRECTORY_DOWNLOADS, Context.MODE_PRIVATE);
            // The test reduces to dir being non-null and either existing or created; for a
            // directory at /x/app_Download the result is /x/app_Download/temp.zip, and any failure
            // returns "", which callers must check.
            if ((dir == null || dir.exists() || dir.mkdirs()) && dir != null) {
                return dir.getPath() + File.separator + "temp.zip";
            }
            return "";
        }
    }

    /**
     * Returns the private hot_update directory path, using the same exists-or-mkdirs test as
     * getDownloadZipPath and returning "" for a null context or failure.
     */
    public static String getHotUpdateDir(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, patchRedirect, true, 8103, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, null, patchRedirect, true, 8103, new Class[]{Context.class}, String.class);
        } else if (context == null) {
            return "";
        } else {
            File dir = context.getDir("hot_update", Context.MODE_PRIVATE);
            if ((dir == null || dir.exists() || dir.mkdirs()) && dir != null) {
                return dir.getPath();
            }
            return "";
        }
    }

    /**
     * Deletes depth-first, so each child's contents go before the child and all children before
     * the root. A plain file is deleted directly, a missing path only makes the final delete
     * return false, and delete results are ignored, so a partial failure is silent.
     */
    public static void deleteRecursively(String targetPath) {
        if (PatchProxy.isSupport(new Object[]{targetPath}, null, patchRedirect, true, 8105, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{targetPath}, null, patchRedirect, true, 8105, new Class[]{String.class}, Void.TYPE);
            return;
        }
        File root = new File(targetPath);
        if (root.isDirectory()) {
            for (File file : root.listFiles()) {
                deleteRecursively(file.getPath());
                file.delete();
            }
        }
        root.delete();
    }

    /**
     * Streams entries from zipPath into targetPath in archive order, creating directories and
     * overwriting existing files; paths are compared in canonical form, so .. segments and links
     * are resolved before the containment check.
     */
    public static void unzip(String zipPath, String targetPath) throws Exception {
        if (PatchProxy.isSupport(new Object[]{zipPath, targetPath}, null, patchRedirect, true, 8106, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{zipPath, targetPath}, null, patchRedirect, true, 8106, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
        String targetRoot = new File(targetPath).getCanonicalPath();
        while (true) {
            ZipEntry entry = zipIn.getNextEntry();
            if (entry == null) {
                zipIn.close();
                return;
            }
            String name = entry.getName();
            // Reject entries whose path would leave the target directory
            String entryPath = new File(targetPath + File.separator + name).getCanonicalPath();
            // Appending the separator keeps a sibling such as /d/hot2 from passing as inside
            // /d/hot, while an entry resolving exactly to the root is allowed; for target /d/hot,
            // entry ../x resolves to /d/x and is rejected.
            if (!entryPath.equals(targetRoot) && !entryPath.startsWith(targetRoot + File.separator)) {
                zipIn.close();
                throw new IOException("Invalid zip entry: " + name);
            }
            if (entry.isDirectory()) {
                new File(targetPath + File.separator + name).mkdirs();
            } else {
                File file = new File(targetPath + File.separator + name);
                // An existing file is deleted so the entry replaces it; otherwise its parents are
                // created, since an archive may list a file without a separate entry for its
                // directory.
                if (file.exists()) {
                    file.delete();
                } else {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                // Reads the current entry in 2048-byte chunks; ZipInputStream returns -1 at the
                // end of each entry, not of the archive, so the outer loop then fetches the next
                // entry.
                byte[] buffer = new byte[2048];
                while (true) {
                    int len = zipIn.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    bufferedOutputStream.write(buffer, 0, len);
                }
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
            }
        }
    }
}
