package com.bytedance.frameworks.plugin.core;

import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.bytedance.frameworks.plugin.util.Logger2;

import java.io.File;

/**
 * Loads a plugin's native libraries: from the installed plugin's library folder when it is there,
 * else from the app's own library path.
 */
public class PluginManager {

    /** Loads lib<name>.so of the plugin; true when it loaded. */
    public static boolean loadLibrary(String packageName, String libName) {
        int version = PluginPackageManager.getInstalledPluginVersion(packageName);
        if (version >= 0 && PluginPackageManager.preparePlugin(packageName)) {
            File lib = new File(PluginDirHelper.getNativeLibraryDir(packageName, version),
                    System.mapLibraryName(libName));
            if (lib.isFile()) {
                try {
                    System.load(lib.getAbsolutePath());
                    return true;
                } catch (Throwable t) {
                    Logger2.logError("load " + lib + " failed", t);
                }
            }
        }
        try {
            System.loadLibrary(libName);
            return true;
        } catch (Throwable t) {
            Logger2.log("PluginManager", "no library " + libName + " for " + packageName);
            return false;
        }
    }

    /**
     * Whether the plugin hostPackage is loaded, loading it when it is installed; packageName
     * names the package that asks.
     */
    public static boolean checkPluginLoaded(String hostPackage, String packageName) {
        return PluginPackageManager.isPluginLoaded(hostPackage)
                || (PluginPackageManager.isPluginInstalled(hostPackage) && PluginPackageManager.loadPlugin(hostPackage));
    }
}
