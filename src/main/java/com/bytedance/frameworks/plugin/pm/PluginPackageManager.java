package com.bytedance.frameworks.plugin.pm;

import com.bytedance.frameworks.plugin.core.PluginDirHelper;
import com.bytedance.frameworks.plugin.dependency.BaseAttribute;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The installed plugins, as found in the plugins folder (PluginDirHelper): a plugin is installed
 * when a version folder of its package holds its APK (the highest version counts). Loading marks
 * an installed plugin loaded; a plugin marked as failed to load is not resolved.
 */
public class PluginPackageManager {

    private static final Set<String> sLoaded = new HashSet<String>();
    private static final Set<String> sFailed = new HashSet<String>();

    /** The installed plugin of a package, or null. */
    public static BaseAttribute getPluginAttribute(String packageName) {
        File root = PluginDirHelper.getPluginsDir();
        if (root == null || packageName == null) {
            return null;
        }
        File[] versions = new File(root, packageName).listFiles();
        BaseAttribute best = null;
        if (versions != null) {
            for (File dir : versions) {
                String name = dir.getName();
                if (!dir.isDirectory() || !name.startsWith("version-")) {
                    continue;
                }
                int code;
                try {
                    code = Integer.parseInt(name.substring("version-".length()));
                } catch (NumberFormatException e) {
                    continue;
                }
                String apk = PluginDirHelper.getSourceApkPath(packageName, code);
                if (new File(apk).isFile() && (best == null || code > best.mVersionCode)) {
                    best = new BaseAttribute(packageName, code, apk);
                }
            }
        }
        return best;
    }

    public static boolean isPluginInstalled(String packageName) {
        return getPluginAttribute(packageName) != null;
    }

    public static boolean isInstalled(String packageName) {
        return isPluginInstalled(packageName);
    }

    /** The installed version code, or -1. */
    public static int getInstalledPluginVersion(String packageName) {
        BaseAttribute attribute = getPluginAttribute(packageName);
        return attribute == null ? -1 : attribute.mVersionCode;
    }

    public static int getPluginVersion(String packageName) {
        return getInstalledPluginVersion(packageName);
    }

    public static int getPluginVersionCode(String packageName) {
        return getInstalledPluginVersion(packageName);
    }

    public static List<BaseAttribute> getInstalledPlugins() {
        List<BaseAttribute> result = new ArrayList<BaseAttribute>();
        for (String name : getInstalledPackages()) {
            BaseAttribute attribute = getPluginAttribute(name);
            if (attribute != null) {
                result.add(attribute);
            }
        }
        return result;
    }

    public static List<String> getInstalledPackages() {
        List<String> result = new ArrayList<String>();
        File root = PluginDirHelper.getPluginsDir();
        File[] packages = root == null ? null : root.listFiles();
        if (packages != null) {
            for (File dir : packages) {
                if (dir.isDirectory() && isPluginInstalled(dir.getName())) {
                    result.add(dir.getName());
                }
            }
        }
        return result;
    }

    /** Makes the installed plugin's native library folder ready; false when it is not installed. */
    public static boolean preparePlugin(String packageName) {
        BaseAttribute attribute = getPluginAttribute(packageName);
        if (attribute == null) {
            return false;
        }
        File lib = new File(PluginDirHelper.getNativeLibraryDir(packageName, attribute.mVersionCode));
        return lib.isDirectory() || lib.mkdirs();
    }

    /** Loads an installed plugin that has not failed; true when it is loaded. */
    public static synchronized boolean loadPlugin(String packageName) {
        if (sLoaded.contains(packageName)) {
            return true;
        }
        if (sFailed.contains(packageName) || !preparePlugin(packageName)) {
            return false;
        }
        sLoaded.add(packageName);
        return true;
    }

    public static synchronized boolean isPluginLoaded(String packageName) {
        return sLoaded.contains(packageName);
    }

    public static synchronized void markPluginLoadFailed(String packageName) {
        sLoaded.remove(packageName);
        sFailed.add(packageName);
    }

    /** Installed and not failed to load. */
    public static synchronized boolean isResolved(String packageName) {
        return !sFailed.contains(packageName) && isPluginInstalled(packageName);
    }
}
