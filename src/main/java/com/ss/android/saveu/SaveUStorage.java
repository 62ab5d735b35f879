package com.ss.android.saveu;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.bytedance.frameworks.plugin.core.PluginDirHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Where the plugin updater keeps its downloads: the plugins folder that the plugin host reads
 * (PluginDirHelper). A downloaded plugin APK is installed there as
 * <package>/version-<code>/apk/base-1.apk, its native libraries in lib/ beside it.
 */
public class SaveUStorage {

    /** The plugins folder (made if missing), or null while the app has no context yet. */
    public static String getPluginDir() {
        File dir = PluginDirHelper.getPluginsDir();
        if (dir == null) {
            return null;
        }
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * A checked download of a plugin: when the file is an APK of that plugin, its native libraries
     * (those of the phone's first ABI that it carries) are extracted to its version folder's lib/, and
     * then it is copied there, where the plugin host finds it installed. Returns whether it was installed.
     */
    public static boolean onPluginDownloaded(Context context, String pluginName, String path) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        } catch (Exception e) {
            // not a readable package
        }
        if (info == null || (info.packageName != null && !info.packageName.equals(pluginName))) {
            return false;
        }
        String target = PluginDirHelper.getSourceApkPath(pluginName, info.versionCode);
        if (target == null) {
            return false;
        }
        File out = new File(target);
        out.getParentFile().mkdirs();
        if (!extractLibraries(path, new File(PluginDirHelper.getNativeLibraryDir(pluginName, info.versionCode)))) {
            return false;
        }
        try (InputStream in = new FileInputStream(path); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            out.delete();
            return false;
        }
    }

    /**
     * Extracts the APK's lib/<abi>/ files of the first of the phone's ABIs that it carries into lib, each
     * written to a file of its own beside and renamed into place (a library already loaded from there keeps its file).
     */
    private static boolean extractLibraries(String apk, File lib) {
        try (ZipFile zip = new ZipFile(apk)) {
            for (String abi : Build.SUPPORTED_ABIS) {
                String prefix = "lib/" + abi + "/";
                boolean found = false;
                for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                    ZipEntry entry = entries.nextElement();
                    if (entry.isDirectory() || !entry.getName().startsWith(prefix)
                            || entry.getName().indexOf('/', prefix.length()) >= 0) {
                        continue;
                    }
                    String name = entry.getName().substring(prefix.length());
                    found = true;
                    lib.mkdirs();
                    File part = File.createTempFile(name, ".part", lib);
                    try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(part)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            os.write(buf, 0, n);
                        }
                    }
                    if (!part.renameTo(new File(lib, name))) {
                        return false;
                    }
                }
                if (found) {
                    return true;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
