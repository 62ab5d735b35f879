package com.bytedance.framwork.core.monitor;

import org.json.JSONObject;

/** MonitorSender under its short name: a = monitorCommonLog. */
public class h {

    public static void a(String type, JSONObject log) {
        MonitorSender.monitorCommonLog(type, log);
    }
}
