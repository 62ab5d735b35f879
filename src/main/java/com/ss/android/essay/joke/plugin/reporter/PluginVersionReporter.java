/*
 * Keeps a map from each plugin's last package-name segment to its installed version, and
 * republishes the whole map as one string to two crash reporters whenever a plugin is added.
 * addPlugin is the entry point. It shortens the package name with getPluginShort, records the
 * version, rebuilds the value with getValue, and stores it under the fixed key from getKey in both
 * Crashlytics and Bugly. The single enum constant holds the map, so entries from earlier calls
 * appear in every later report.
 */
package com.ss.android.essay.joke.plugin.reporter;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.crashlytics.android.Crashlytics;
import com.ss.android.essay.module.plugin.MiraStatHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件版本信息上报
 */
public enum PluginVersionReporter implements MiraStatHelper.PluginListener {
    /**
     * The only instance; every addPlugin call shares its map.
     */
    REPORTER;

    private Map<String, Integer> pluginVersions = new HashMap<>();

    private String getPluginShort(String pluginPackageName) {
        String plsitToPluginPackageName = null;
        if (!TextUtils.isEmpty(pluginPackageName)) {
            // Takes the text after the last dot, so "com.a.b.foo" gives "foo". A name with no dot,
            // or with only a leading dot, gives null; a trailing dot gives an empty string, which
            // addPlugin also skips.
            int pos = pluginPackageName.lastIndexOf(".");
            if (pos > 0 && pluginPackageName.length() >= pos + 1) {
                plsitToPluginPackageName = pluginPackageName.substring(pos + 1, pluginPackageName.length());
            }
        }
        return plsitToPluginPackageName;
    }

    @Override
    public void addPlugin(Context context, String pluginPackage, int version) {
        // The version parameter is not used; the value stored is the one the plugin manager
        // reports as installed.
        int pluginVersion = PluginPackageManager.getInstalledPluginVersion(pluginPackage);
        String pluginShort = getPluginShort(pluginPackage);
        if (!TextUtils.isEmpty(pluginShort)) {
            // A repeated short name overwrites the earlier entry, so two packages ending in the
            // same segment share one slot.
            pluginVersions.put(pluginShort, pluginVersion);
            String value = getValue();
            Crashlytics.setString(getKey(), value);
            CrashReport.putUserData(context, getKey(), value);
        }
    }

    private String getKey() {
        return "PluginVersions";
    }

    private String getValue() {
        StringBuilder versions = new StringBuilder();
        // Each entry becomes "name:version|". HashMap order is not fixed, so the order can change
        // between reports, and the 200-character cut can split an entry.
        for (Map.Entry<String, Integer> versionEntry : pluginVersions.entrySet()) {
            versions.append(versionEntry.getKey())
                    .append(":")
                    .append(versionEntry.getValue())
                    .append("|");
        }
        //Bugly附加信息最长为200，需要防止越界
        if (versions.toString().length() > 200) {
            return versions.substring(0, 200);
        } else {
            return versions.toString();
        }
    }
}
