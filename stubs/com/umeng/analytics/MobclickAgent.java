/*
 * Stand-in for the Umeng analytics SDK 5.x (com.umeng.analytics.MobclickAgent; that version is
 * not served). Events are not sent anywhere: the stand-in keeps what the app reports (events,
 * the page that is resumed) so it can be read back; the app's own event log (AppLog) is what
 * reaches the local server.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    private static final List<String> sEvents = new ArrayList<String>();
    private static String sResumed;
    private static boolean sOnlineConfigUpdated;

    public static synchronized void onEvent(Context context, String event) {
        sEvents.add(event);
    }

    public static synchronized void onEvent(Context context, String event, String label) {
        sEvents.add(event + ":" + label);
    }

    public static synchronized void onResume(Context context) {
        sResumed = context == null ? null : context.getClass().getName();
    }

    public static synchronized void onPause(Context context) {
        sResumed = null;
    }

    /** Online parameters come from the Umeng server, which does not exist here: nothing changes. */
    public static synchronized void updateOnlineConfig(Context context) {
        sOnlineConfigUpdated = true;
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(sEvents);
    }

    public static synchronized String getResumedPage() {
        return sResumed;
    }
}
