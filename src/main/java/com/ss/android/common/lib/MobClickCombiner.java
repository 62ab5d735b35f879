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
    public interface UmengAgent {
        /** The screen of context came to the front. */
        void onResume(Context context);

        void onEvent(Context context, String event);

        void onEvent(Context context, String event, String label);

        /** The screen of context went to the back. */
        void onPause(Context context);

        /** The process is about to end. */
        void onProcessEnd(Context context);

        /** The app's version name. */
        void setVersionName(String version);

        /** The app's version code. */
        void setVersionCode(int versionCode);

        /** The app's release channel. */
        void setChannel(String channel);
    }

    private static volatile UmengAgent sAgent;

    public static void setUmengAgent(UmengAgent agent) {
        sAgent = agent;
    }

    public static void setUmengChannel(String channel) {
        UmengAgent agent = sAgent;
        if (agent != null) {
            agent.setChannel(channel);
        }
    }

    public static void setVersionInfo(String version, int versionCode) {
        UmengAgent agent = sAgent;
        if (agent != null) {
            agent.setVersionName(version);
            agent.setVersionCode(versionCode);
        }
    }

    public static void onResume(Context context) {
        AppLog.onResume(context);
        UmengAgent agent = sAgent;
        if (agent != null) {
            agent.onResume(context);
        }
    }

    public static void onPause(Context context) {
        AppLog.onPause(context);
        UmengAgent agent = sAgent;
        if (agent != null) {
            agent.onPause(context);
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
        UmengAgent agent = sAgent;
        if (agent != null && CATEGORY.equals(category)) {
            if (label == null) {
                agent.onEvent(context, event);
            } else {
                agent.onEvent(context, event, label);
            }
        }
    }
}
