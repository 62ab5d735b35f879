package com.ss.android.essay.base.videoedit.shortvideo;

import android.content.Context;

import com.ss.android.common.lib.MobClickCombiner;

import java.util.HashMap;
import java.util.Map;

/** The short-video screens' statistics: an event with one named value. */
public class ShortVideoStats {

    public static void onEvent(Context context, String event, String key, String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(key, value);
        MobClickCombiner.onEvent(context, event, params, 0);
    }
    /** The event {@code event} with the label {@code label}. */
    public static void report(Context context, String event, String label) {
        MobClickCombiner.onEvent(context, event, label);
    }

    /** The event {@code event} with named values: name, value, name, value ... */
    public static void report(Context context, String event, String... namesAndValues) {
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        MobClickCombiner.onEvent(context, event, params, 0);
    }
}
