package com.bytedance.frameworks.plugin.h;

import org.json.JSONObject;

/** The plugin framework's log hooks (as PluginMonitor.MonitorCallback) under their short names: a(log) = onLog, a(key, obj) = onEvent. */
public interface a {

    void a(String log);

    void a(String key, JSONObject obj);
}
