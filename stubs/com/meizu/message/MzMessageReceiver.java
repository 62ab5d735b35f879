/*
 * Stand-in for the Meizu push receiver of the push library (com.meizu.message.MzMessageReceiver;
 * the Meizu push SDK is not served under this name). Meizu's push service never runs on this
 * host, so nothing arrives by itself; a broadcast sent as the service would send it is handed to
 * the app's push handler (com.ss.android.newmedia.message.MessageHandler) the way the other
 * channels hand theirs: action "com.ss.android.mz.message" with message_type (1 a message, 0 a
 * registration, 2 a failed registration), message_obj, message_from and message_extra.
 */
package com.meizu.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class MzMessageReceiver extends BroadcastReceiver {

    /** A pass-through message; its text is in the extra "message". */
    public static final String ACTION_MESSAGE = "com.meizu.flyme.push.intent.MESSAGE";
    /** The answer to a registration; the push id is in the extra "pushId" (empty: it failed). */
    public static final String ACTION_REGISTER = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";

    /** The action under which the app's push handler takes Meizu messages. */
    public static final String ACTION_APP_MESSAGE = "com.ss.android.mz.message";
    /** The app's push handler (a service, started by name: the stand-in doesn't link to the app). */
    public static final String HANDLER_CLASS = "com.ss.android.newmedia.message.MessageHandler";

    /**
     * The channel number sent as message_from. The app's code doesn't name Meizu's number; this
     * stand-in uses 8, which no other channel in the tree uses (GeTui is 4).
     */
    public static final int PUSH_TYPE = 8;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_MESSAGE.equals(action)) {
            String message = intent.getStringExtra("message");
            if (!TextUtils.isEmpty(message)) {
                forward(context, 1, message);
            }
        } else if (ACTION_REGISTER.equals(action)) {
            String pushId = intent.getStringExtra("pushId");
            if (TextUtils.isEmpty(pushId)) {
                forward(context, 2, "register failed");
            } else {
                forward(context, 0, pushId);
            }
        }
    }

    /** The intent the app's push handler is started with; null for an unknown type. */
    public static Intent buildHandlerIntent(Context context, int messageType, String obj) {
        if (messageType < 0 || messageType > 2) {
            return null;
        }
        Intent service = new Intent(ACTION_APP_MESSAGE);
        service.setClassName(context.getPackageName(), HANDLER_CLASS);
        service.putExtra("message_type", messageType);
        service.putExtra("message_obj", obj);
        service.putExtra("message_from", PUSH_TYPE);
        service.putExtra("message_extra", "");
        return service;
    }

    private void forward(Context context, int messageType, String obj) {
        Intent service = buildHandlerIntent(context, messageType, obj);
        if (service == null) {
            return;
        }
        try {
            context.startService(service);
        } catch (Throwable t) {
            // a handler that can't be started (not in this build, or not allowed in the
            // background) loses the message, as the SDK would
        }
    }
}
