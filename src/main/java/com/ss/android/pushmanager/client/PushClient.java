package com.ss.android.pushmanager.client;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ss.android.pushmanager.PushSettingStore;
import com.ss.android.pushmanager.thirdparty.PushManager;

/**
 * The app's push client: registers and unregisters the push channels (by type number) with the
 * phone makers' channel manager, reads the message a push broadcast carries, and records which
 * channel registered for which app version.
 */
public class PushClient {
    /** The extra a push broadcast of the app's own channel carries its message text in. */
    public static final String EXTRA_MESSAGE = "message_data";

    private static final PushClient INSTANCE = new PushClient();

    private volatile boolean prepared;

    public static PushClient getInstance() {
        return INSTANCE;
    }

    /** Readies the channels once (the makers' channel manager); later calls do nothing. */
    public synchronized void prepare() {
        if (!prepared) {
            PushManager.inst();
            prepared = true;
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    /** Registers the channel of this type (recorded as available or not on this device). */
    public void registerPush(Context context, int type) {
        if (context == null) {
            return;
        }
        prepare();
        PushManager.inst().registerPush(context, type);
    }

    /** Unregisters the channel of this type. */
    public void unregisterPush(Context context, int type) {
        if (context == null) {
            return;
        }
        PushSettingStore.getInstance().putBoolean(context, "registered_push_" + type, false);
    }

    /** The message text a push broadcast carries, or null. */
    public String parseMessage(Intent intent) {
        if (intent == null) {
            return null;
        }
        String message = intent.getStringExtra(EXTRA_MESSAGE);
        return TextUtils.isEmpty(message) ? null : message;
    }

    /** Records that the channel of this type registered for the app's version. */
    public void onRegistered(Context context, String appVersion, int type) {
        if (context == null) {
            return;
        }
        PushSettingStore.getInstance().putBoolean(context, "registered_push_" + type, true);
        context.getSharedPreferences(PushSettingStore.SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("registered_version_" + type, appVersion == null ? "" : appVersion).apply();
    }
}
