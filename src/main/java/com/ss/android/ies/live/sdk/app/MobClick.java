/*
 * A host's event reporter: the four logEvent forms are the only abstract methods, and each other
 * method is a default that passes its arguments, in the same order, to the logEvent form of the
 * same shape. Three-argument names reach the three-argument logEvent, and names with two longs
 * reach the five-argument one. Names with a JSONObject reach the six-argument one, and the map
 * names reach logEventMap.
 */
package com.ss.android.ies.live.sdk.app;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * The host's event reporter, given to the live SDK. A host implements the four logEvent forms; the
 * SDK's screens report under the other names below, each of which reaches the logEvent form with
 * the same arguments.
 */
public interface MobClick {
    void logEvent(Context context, String label, String tag);

    void logEvent(Context context, String label, String tag, long duration, long value);

    void logEvent(Context context, String label, String tag, long duration, long value, JSONObject extraInfo);

    void logEventMap(String eventName, Map<String, String> params);

    default void onEvent(Context context, String category, String tag) {
        logEvent(context, category, tag);
    }

    /**
     * label becomes logEvent's duration: onEvent(ctx, "live", "enter", 12, 3) calls logEvent(ctx,
     * "live", "enter", 12, 3) with 12 as duration.
     */
    default void onEvent(Context context, String category, String tag, long label, long value) {
        logEvent(context, category, tag, label, value);
    }

    default void onEvent(Context context, String category, String tag, long label, long value, JSONObject extra) {
        logEvent(context, category, tag, label, value, extra);
    }

    default void onEvent(String eventName, Map<String, String> params) {
        logEventMap(eventName, params);
    }

    /**
     * Same call as the three-argument onEvent.
     */
    default void sendEvent(Context context, String category, String tag) {
        logEvent(context, category, tag);
    }

    default void onEventWithValue(Context context, String category, String tag, long label, long value) {
        logEvent(context, category, tag, label, value);
    }

    /**
     * Same call as onEventWithValue.
     */
    default void onEventWithValues(Context context, String category, String tag, long label, long value) {
        logEvent(context, category, tag, label, value);
    }

    default void onEventWithExtra(Context context, String category, String tag, long label, long value, JSONObject extJson) {
        logEvent(context, category, tag, label, value, extJson);
    }

    /**
     * Same call as onEventWithExtra.
     */
    default void onEventWithJson(Context context, String category, String tag, long label, long value, JSONObject extJson) {
        logEvent(context, category, tag, label, value, extJson);
    }

    default void onEventWithMap(String eventName, Map<String, String> params) {
        logEventMap(eventName, params);
    }

    /**
     * EventLogger re-declares this abstract and routes logEventMap to it, so there the forwarding
     * runs the other way.
     */
    default void onEventWithParams(String eventName, Map<String, String> params) {
        logEventMap(eventName, params);
    }
}
