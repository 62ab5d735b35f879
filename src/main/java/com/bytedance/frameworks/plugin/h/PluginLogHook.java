package com.bytedance.frameworks.plugin.h;

import org.json.JSONObject;

/** The plugin framework's log hooks (as PluginMonitor.MonitorCallback): onLog(log) and onEvent(key, obj). */
public interface PluginLogHook {

    void onLog(String log);

    void onEvent(String key, JSONObject obj);
}
