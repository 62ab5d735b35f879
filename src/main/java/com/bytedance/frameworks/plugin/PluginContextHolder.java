package com.bytedance.frameworks.plugin;

import android.content.Context;

import com.bytedance.ies.utility.ContextHolder;

/** The context plugins run in: the plugin application's, else the app's. */
public class PluginContextHolder {

    public static Context getContext() {
        Context context = PluginApplication.getContext();
        return context != null ? context : ContextHolder.getContext();
    }
}
