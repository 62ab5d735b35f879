/*
 * Lazily created singleton that forwards each log line to an installed MonitorCallback. In debug
 * mode it also builds a timestamped text buffer, which flush sends as one JSON event and then
 * empties.
 */
package com.bytedance.frameworks.plugin;

import android.text.TextUtils;

import com.bytedance.frameworks.plugin.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginMonitor {

    private static boolean debug = false;

    public interface MonitorCallback {
        public void onEvent(String key, JSONObject obj);

        public void onLog(String log);
    }

    private static volatile PluginMonitor instance;

    private MonitorCallback logger;

    private StringBuffer logBuffer = new StringBuffer();

    private PluginMonitor() {
    }

    /**
     * Double-checked locking: the volatile instance field lets threads that skip the lock see a
     * fully built object.
     */
    public static PluginMonitor getInstance() {
        if (instance == null) {
            synchronized (PluginMonitor.class) {
                if (instance == null) {
                    instance = new PluginMonitor();
                }
            }
        }
        return instance;
    }

    public void setLogger(MonitorCallback callback) {
        logger = callback;
    }

    public void log(String msg) {
        if (logger != null) {
            logger.onLog(msg);
        }
        if (debug) {
            Logger2.log("PluginMonitor", "log=" + msg);
            // Entries are joined without a separator, for example
            // "---->time:1000,a---->time:2000,b".
            logBuffer.append("---->time:").append(System.currentTimeMillis()).append(",").append(msg);
        }
    }

    public void flush() {
        if (debug) {
            String s = logBuffer.toString();
            if (!TextUtils.isEmpty(s)) {
                Logger2.log("PluginMonitor", "monitor=" + s);
                JSONObject eventObj = new JSONObject();
                try {
                    eventObj.put("log_version", 3);
                    eventObj.put("log", s);
                } catch (JSONException e) {
                    // ignored
                }
                // With no logger installed, the buffer is still cleared below, so its text is
                // dropped.
                if (logger != null) {
                    logger.onEvent("essay_plugin_log2", eventObj);
                }
                logBuffer.delete(0, logBuffer.length());
            }
        }
    }
}
