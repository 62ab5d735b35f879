package com.ss.android.common.analytics;

import android.content.Context;

import com.ss.android.common.lib.MobClickCombiner;

import java.util.Map;

/** The app's event calls (MobClickCombiner) under the name that some callers use. */
public class EventLogger extends MobClickCombiner {

    /** An event whose params are given as a map. */
    public static void onEventMap(Context context, String event, Map<String, String> params, int value) {
        onEvent(context, event, params, value);
    }

    public static void onEventWithParams(Context context, String event, Map<String, String> params, int value) {
        onEvent(context, event, params, value);
    }

    /** An event with a number (e.g. a duration) as its value. */
    public static void onEventValue(Context context, String event, String label, long value, long extValue) {
        onEvent(context, event, label, value, extValue);
    }
}
