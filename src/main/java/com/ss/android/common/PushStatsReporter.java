package com.ss.android.common;

import android.content.Context;
import android.content.Intent;

import com.ss.android.common.util.NetworkUtils;

/**
 * Hands what a third-party push SDK reports to the app's push handler service
 * (com.ss.android.newmedia.message.MessageHandler), the way the other channels do: message_type
 * 1 a pass-through message, 0 a registration (the client id), 2 a failed registration, with the
 * message text or id as message_obj and the push type as message_from.
 */
public final class PushStatsReporter {
    /** The action under which the push handler takes the GeTui channel's messages. */
    public static final String ACTION_GETUI_MESSAGE = "com.ss.android.getui.message";
    /** The app's push handler, started by name: this library does not link to the app. */
    public static final String HANDLER_CLASS = "com.ss.android.newmedia.message.MessageHandler";

    private PushStatsReporter() {
    }

    /** Starts the push handler with the report; false when there is no context or it can't start. */
    public static boolean report(int messageType, String obj, int pushType) {
        Context context = appContext();
        if (context == null) {
            return false;
        }
        Intent service = new Intent(ACTION_GETUI_MESSAGE);
        service.setClassName(context.getPackageName(), HANDLER_CLASS);
        service.putExtra("message_type", messageType);
        service.putExtra("message_obj", obj);
        service.putExtra("message_from", pushType);
        service.putExtra("message_extra", "");
        try {
            return context.startService(service) != null;
        } catch (Throwable t) {
            // not allowed to start in the background: the report is lost, as the SDK's would be
            return false;
        }
    }

    /** The running application (a push arrives on no screen), else the HTTP layer's context. */
    public static Context appContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                return (Context) app;
            }
        } catch (Throwable ignored) {
        }
        return NetworkUtils.getAppContext();
    }
}
