package com.ss.android.saveu;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.bytedance.frameworks.plugin.core.PluginDirHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the plugin updater keeps its downloads: the plugins folder that the plugin host reads
 * (PluginDirHelper). A downloaded plugin APK is installed there as
 * <package>/version-<code>/apk/base-1.apk.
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
     * A checked download of a plugin: when the file is an APK of that plugin, it is copied to its
     * version folder, where the plugin host finds it installed. Returns whether it was installed.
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
}
