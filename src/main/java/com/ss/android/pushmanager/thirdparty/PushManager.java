package com.ss.android.pushmanager.thirdparty;

import android.content.Context;

import com.ss.android.pushmanager.PushSettingStore;

/**
 * The phone makers' push channels (by type number). None is served here: no channel is available
 * and a registration is only recorded.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager inst() {
        return INSTANCE;
    }

    /** Whether the maker's push channel of this type can be used on this device (none here). */
    public boolean isPushAvailable(Context context, int type) {
        return false;
    }

    public void registerPush(Context context, int type) {
        PushSettingStore.getInstance().putBoolean(context, "registered_push_" + type, isPushAvailable(context, type));
    }
}
