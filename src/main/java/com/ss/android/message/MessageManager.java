package com.ss.android.message;

import android.app.Activity;

import com.ss.android.pushmanager.PushSettingStore;

/** What the push side needs to know of the app's screens: when the last one went to the back. */
public final class MessageManager {
    private MessageManager() {
    }

    public static void onPause(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.getApplicationContext().getSharedPreferences(PushSettingStore.SP_NAME, android.content.Context.MODE_PRIVATE)
                .edit().putLong("last_pause_time", System.currentTimeMillis()).apply();
    }
}
