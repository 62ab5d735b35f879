package com.ss.android.pushmanager.app;

import android.content.Context;

import com.ss.android.pushmanager.PushSettingStore;

/**
 * The app's push switches, kept where the push code reads them (PushSettingStore): allow push,
 * notifications, network, keep-alive while the screen is off, what to do when the app stops. Push
 * delivery itself is a stand-in here: startPushService only records that push may run.
 */
public class PushManager2 {
    private static final PushManager2 INSTANCE = new PushManager2();

    public static PushManager2 getInstance() {
        return INSTANCE;
    }

    public static PushManager2 inst() {
        return INSTANCE;
    }

    private static PushSettingStore store() {
        return PushSettingStore.getInstance();
    }

    public void setAllowPush(Context context, boolean allow) {
        store().putBoolean(context, "allow_push", allow);
    }

    public void setPushNotifyEnabled(Context context, boolean enabled) {
        store().putBoolean(context, "notify_enabled", enabled);
    }

    public void setAllowNetwork(Context context, boolean allow) {
        store().putBoolean(context, "allow_network", allow);
    }

    /** Whether the 1-pixel keep-alive screen may open while the screen is off (see SswoManager). */
    public void setAllowOffAlive(Context context, boolean allow) {
        store().putBoolean(context, "allow_off_alive", allow);
    }

    /** 1: the push service closes when the app stops. */
    public void setShutPush(Context context, int shut) {
        store().putBoolean(context, "shut_push_on_stop_service", shut > 0);
    }

    public void setShutPushOnStopService(Context context, int shut) {
        setShutPush(context, shut);
    }

    public void setShutPush(Context context, boolean shut) {
        setShutPush(context, shut ? 1 : 0);
    }

    public void setShutPushOnStopService(Context context, boolean shut) {
        setShutPush(context, shut ? 1 : 0);
    }

    public void setUninstallQuestionUrl(Context context, String url) {
        context.getSharedPreferences(PushSettingStore.SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("uninstall_question_url", url).apply();
    }

    /** Push may run: allowed by the user and (allowNetwork) by the network confirmation. */
    public void startPushService(Context context, boolean allowNetwork) {
        boolean run = allowNetwork && store().getBoolean(context, "allow_push", Boolean.TRUE);
        store().putBoolean(context, "push_service_started", run);
    }
}
