package com.bytedance.frameworks.plugin;

/**
 * Optional callback for plugin load results, obtained via
 * {@link PluginHost#getLoadListener()}.
 */
public interface PluginLoadListener {

    /**
     * Receives the APK path together with the boolean outcome for that path.
     */
    void onLoadResult(String apkPath, boolean result);
}
