package com.bytedance.frameworks.plugin;

import android.content.Context;

/** The plugin application under its short name: g_() = the context plugins run in. */
public class c_2 {

    public static Context g_() {
        return PluginContextHolder.getContext();
    }
}
