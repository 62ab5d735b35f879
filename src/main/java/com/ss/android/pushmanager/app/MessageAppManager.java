package com.ss.android.pushmanager.app;

import android.content.Context;

import com.ss.android.pushmanager.PushSettingStore;

import java.util.Map;

/** Gives the push code the ids of this install once the app log knows them. */
public class MessageAppManager {
    private static final MessageAppManager INSTANCE = new MessageAppManager();

    public static MessageAppManager inst() {
        return INSTANCE;
    }

    /** Keeps the install's ids (device_id, install_id ...) for the push requests. */
    public void handleAppLogUpdate(Context context, Map<String, String> ids) {
        if (context == null || ids == null) {
            return;
        }
        android.content.SharedPreferences.Editor e =
                context.getSharedPreferences(PushSettingStore.SP_NAME, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : ids.entrySet()) {
            e.putString("ssids_" + entry.getKey(), entry.getValue());
        }
        e.apply();
    }
}
