/*
 * Reverses MobClick's forwarding: the host implements the onEvent-style methods, and the four
 * logEvent defaults pass their arguments to them unchanged.
 */
package com.ss.android.ies.live.sdk.app;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/** A host's event reporter written against the onEvent names; the logEvent forms reach them. */
public interface EventLogger extends MobClick {
    /**
     * Re-declared abstract so the host must implement it. MobClick's default would call logEvent,
     * and logEvent here calls back into this method, so that pair would recurse without end.
     */
    @Override
    void onEvent(Context context, String category, String tag);

    @Override
    void onEventWithValue(Context context, String category, String tag, long label, long value);

    @Override
    void onEventWithExtra(Context context, String category, String tag, long label, long value, JSONObject extJson);

    @Override
    void onEventWithParams(String eventName, Map<String, String> params);

    @Override
    default void logEvent(Context context, String label, String tag) {
        onEvent(context, label, tag);
    }

    @Override
    default void logEvent(Context context, String label, String tag, long duration, long value) {
        // logEvent's duration lands in onEventWithValue's label argument.
        onEventWithValue(context, label, tag, duration, value);
    }

    @Override
    default void logEvent(Context context, String label, String tag, long duration, long value, JSONObject extraInfo) {
        onEventWithExtra(context, label, tag, duration, value, extraInfo);
    }

    @Override
    default void logEventMap(String eventName, Map<String, String> params) {
        onEventWithParams(eventName, params);
    }
}
