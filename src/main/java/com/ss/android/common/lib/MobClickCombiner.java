package com.ss.android.common.lib;

import android.content.Context;

import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

import java.util.Map;

/**
 * The app's event calls: each event is recorded by AppLog (category "umeng") and, when a second
 * analytics agent is set (setUmengAgent), handed to it as well.
 */
public class MobClickCombiner {
    public static final String CATEGORY = "umeng";

    /** A second analytics agent. */
    public interface a {
        /** The screen of context came to the front. */
        void a(Context context);

        void a(Context context, String event);

        void a(Context context, String event, String label);

        /** The screen of context went to the back. */
        void b(Context context);

        /** The process is about to end. */
        void c(Context context);

        /** The app's version name. */
        void a(String version);

        /** The app's version code. */
        void a(int versionCode);

        /** The app's release channel. */
        void b(String channel);
    }

    private static volatile a sAgent;

    public static void setUmengAgent(a agent) {
        sAgent = agent;
    }

    public static void setUmengChannel(String channel) {
        a agent = sAgent;
        if (agent != null) {
            agent.b(channel);
        }
    }

    public static void setVersionInfo(String version, int versionCode) {
        a agent = sAgent;
        if (agent != null) {
            agent.a(version);
            agent.a(versionCode);
        }
    }

    public static void onResume(Context context) {
        AppLog.onResume(context);
        a agent = sAgent;
        if (agent != null) {
            agent.a(context);
        }
    }

    public static void onPause(Context context) {
        AppLog.onPause(context);
        a agent = sAgent;
        if (agent != null) {
            agent.b(context);
        }
    }

    public static void onEvent(Context context, String event) {
        onEvent(context, event, (String) null);
    }

    public static void onEvent(Context context, String event, String label) {
        onEvent(context, CATEGORY, event, label, 0, 0, null);
    }

    public static void onEvent(Context context, String event, String label, long value, long extValue) {
        onEvent(context, CATEGORY, event, label, value, extValue, null);
    }

    public static void onEvent(Context context, String event, String label, long value, long extValue,
                               JSONObject extJson) {
        onEvent(context, CATEGORY, event, label, value, extValue, extJson);
    }

    public static void onEvent(Context context, String category, String event, String label, long value,
                               long extValue) {
        onEvent(context, category, event, label, value, extValue, null);
    }

    /** An event whose params are given as a map (sent as the event's extra fields). */
    public static void onEvent(Context context, String event, Map<String, String> params, int value) {
        JSONObject ext = null;
        if (params != null && !params.isEmpty()) {
            ext = new JSONObject();
            try {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    ext.put(e.getKey(), e.getValue());
                }
            } catch (Exception ignored) {
            }
        }
        onEvent(context, CATEGORY, event, null, value, 0, ext);
    }

    /**
     * Records the event with AppLog and tells the second agent (events of category "umeng" only,
     * by name and label).
     */
    public static void onEvent(Context context, String category, String event, String label, long value,
                               long extValue, JSONObject extJson) {
        if (context == null || event == null) {
            return;
        }
        AppLog.onEvent(context, category, event, label, value, extValue, extJson);
        a agent = sAgent;
        if (agent != null && CATEGORY.equals(category)) {
            if (label == null) {
                agent.a(context, event);
            } else {
                agent.a(context, event, label);
            }
        }
    }
}
