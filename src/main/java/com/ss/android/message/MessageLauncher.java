package com.ss.android.message;

import android.content.Context;

import com.ss.android.pushmanager.app.PushInitializer;

/** Starts the message (push) side of the app; from is who asks (2: the app's start). */
public final class MessageLauncher {
    private static volatile int lastFrom;

    private MessageLauncher() {
    }

    public static void launch(Context context, int from) {
        if (context == null) {
            return;
        }
        lastFrom = from;
        PushInitializer.init(context);
    }

    /** Who launched the message side last (0: nobody yet). */
    public static int getLastFrom() {
        return lastFrom;
    }
}
