/*
 * Decides whether a requested plugin version still needs downloading, using the plugin package
 * manager's recorded version and, failing that, a scan of the plugin directory.
 */
package com.ss.android.saveu.plugin;

import com.bytedance.frameworks.plugin.dependency.BaseAttribute;

public class PluginInstallChecker implements InstallChecker {

    PluginInstallChecker(PluginManager manager, String pluginName, int versionCode) {
        this.manager = manager;
        this.pluginName = pluginName;
        this.version = versionCode;
    }

    @Override
    public boolean isUpToDate() {
        BaseAttribute attr = com.bytedance.frameworks.plugin.pm.PluginPackageManager.getPluginAttribute(pluginName);
        // Defaults to 0 when no attribute exists, so requested version 3 with nothing registered
        // falls through to the archive scan.
        int localVersion = 0;
        if (attr != null) {
            localVersion = attr.mVersionCode;
        }
        return version <= localVersion || manager.isPluginInstalled(pluginName, version);
    }

    final PluginManager manager;
    final String pluginName;
    final int version;
}
