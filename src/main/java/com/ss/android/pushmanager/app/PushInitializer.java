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
        // push runs: the push client (once MessageHelper.init has set it up) asks the server for
        // its allowed channels and registers them (it asks nothing until the install's ids are known)
        com.ss.android.newmedia.message.PushManager client = com.ss.android.newmedia.message.PushManager.instance;
        if (client.getSettings() != null && PushSettingStore.getInstance().getBoolean(context, "push_service_started", Boolean.FALSE)) {
            client.refreshPushConfig(context, false);
        }
    }
}
