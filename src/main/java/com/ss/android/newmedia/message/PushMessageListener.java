/*
 * Receives notification data and typed push messages, live or replayed from cache, from
 * MessageHandler.
 */
package com.ss.android.newmedia.message;

import android.content.Context;

public interface PushMessageListener {
    void onNotificationData(Context context, String msg);
    void onMessageReceived(Context context, int type, String msg, int from, String nid, boolean cache);
}
