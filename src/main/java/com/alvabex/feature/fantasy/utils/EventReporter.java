/*
 * Forwards analytics events to the host delegate, which is fetched from FantasyHost on each call;
 * events are dropped silently when no delegate is set. When debug logging is on, each event is
 * written to the debug log first. A payload comes either as a JSONObject or as varargs strings
 * that JsonParams turns into one.
 */
package com.alvabex.feature.fantasy.utils;

import com.bytedance.common.utility.Logger;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.host.HostDelegate;

import java.util.Arrays;

import org.json.JSONObject;

public class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Sends a batch of the game's logs (FantasyLogger) as one "fantasy_log" event.
     */
    public void report(JSONObject logs) {
        reportEvent("fantasy_log", logs);
    }

    /**
     * The cast selects the JSONObject overload with a null payload instead of the varargs
     * overload.
     */
    public static void onEventV3(String eventName) {
        reportEvent(eventName, (JSONObject) null);
    }

    public static void reportEvent(String eventName, JSONObject jsonObject) {
        if (Logger.debug()) {
            Logger.d("FantasyLog", "[" + eventName + "]" + (jsonObject == null ? "" : jsonObject.toString()));
        }
        HostDelegate hostDelegate = FantasyHost.getHostDelegate();
        if (hostDelegate != null) {
            hostDelegate.onEvent(
                    eventName,
                    jsonObject
            );
        }
    }

    /**
     * Callers in this package pass alternating key and value strings, for example "item_num", "5".
     */
    public static void reportEvent(String eventName, String... jsonString) {
        if (Logger.debug()) {
            Logger.d("FantasyLog", "[" + eventName + "]" + Arrays.toString(jsonString));
        }
        HostDelegate hostDelegate = FantasyHost.getHostDelegate();
        if (hostDelegate != null) {
            hostDelegate.onEvent(
                    eventName,
                    JsonParams.toJsonObject(jsonString)
            );
        }
    }
}
