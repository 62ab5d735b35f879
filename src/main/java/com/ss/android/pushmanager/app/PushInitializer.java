package com.ss.android.pushmanager.app;

import android.content.Context;

import com.ss.android.pushmanager.PushSettingStore;

/** Sets up push once the install's ids are known: push starts if the user allows it. */
public final class PushInitializer {
    private PushInitializer() {
    }

    public static void init(Context context) {
        boolean network = PushSettingStore.getInstance().getBoolean(context, "allow_network", Boolean.TRUE);
        PushManager2.getInstance().startPushService(context, network);
    }
}
