package com.bytedance.frameworks.plugin.pm;

import com.bytedance.frameworks.plugin.dependency.BaseAttribute;

/** PluginPackageManager under its short name: g = getPluginAttribute. */
public class f {

    public static BaseAttribute g(String packageName) {
        return PluginPackageManager.getPluginAttribute(packageName);
    }
}
