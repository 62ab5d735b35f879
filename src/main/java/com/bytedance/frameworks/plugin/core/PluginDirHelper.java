/*
 * Builds plugin paths from the context's files directory, each helper layered on the one before,
 * and returns null while no context is available.
 */
package com.bytedance.frameworks.plugin.core;

import android.content.Context;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.ies.utility.ContextHolder;

import java.io.File;

/**
 * Where plugins live: <app files>/plugins/<package>/version-<code>/ holds apk/base-1.apk and its
 * native libraries in lib/.
 */
public class PluginDirHelper {

    /**
     * Same order as PluginContextHolder: the plugin application's context first, then the app's
     * holder.
     */
    static Context context() {
        Context context = PluginApplication.getContext();
        return context != null ? context : ContextHolder.getContext();
    }

    /** The plugins folder, or null while the app has no context yet. */
    public static File getPluginsDir() {
        Context context = context();
        return context == null ? null : new File(context.getFilesDir(), "plugins");
    }

    public static String getVersionDir(String packageName, int versionCode) {
        File root = getPluginsDir();
        // Example: package a.b, version 12 gives <files>/plugins/a.b/version-12 as an absolute
        // path; nothing is created on disk.
        return root == null ? null
                : new File(new File(root, packageName), "version-" + versionCode).getAbsolutePath();
    }

    public static String getSourceApkPath(String packageName, int versionCode) {
        String dir = getVersionDir(packageName, versionCode);
        // A null from getVersionDir passes through, so callers must check before using the path.
        return dir == null ? null : new File(new File(dir, "apk"), "base-1.apk").getAbsolutePath();
    }

    public static String getNativeLibraryDir(String packageName, int versionCode) {
        String dir = getVersionDir(packageName, versionCode);
        return dir == null ? null : new File(dir, "lib").getAbsolutePath();
    }
}
