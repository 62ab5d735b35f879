package com.bytedance.frameworks.plugin;

/**
 * Reports plugin load events (a plugin's path and version, a status and a message) to the app's
 * callback, which EssayApplication sets to its monitor log. Without a callback events are dropped.
 */
public class PluginReporter {

    /** Receives one event: its log key and its text. */
    public interface Callback {
        void onReport(String key, String value);
    }

    /** The log key of every plugin event. */
    public static final String KEY = "plugin_report";

    private static volatile Callback sCallback;

    public static void setCallback(Callback callback) {
        sCallback = callback;
    }

    public static Callback getCallback() {
        return sCallback;
    }

    /**
     * status: 1 loading, 2 loaded, -1 failed (as the loaders use it).
     */
    public static void report(int status, String path, int version, String msg) {
        Callback callback = sCallback;
        if (callback != null) {
            callback.onReport(KEY, "status=" + status + ",path=" + path + ",version=" + version + ",msg=" + msg);
        }
    }
}
