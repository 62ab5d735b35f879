package com.bytedance.frameworks.plugin.core;

/** Loads a plugin's native library (see PluginManager.loadLibrary). */
public class PluginLoader {

    public static boolean loadLibrary(String packageName, String libName) {
        return PluginManager.loadLibrary(packageName, libName);
    }
}
