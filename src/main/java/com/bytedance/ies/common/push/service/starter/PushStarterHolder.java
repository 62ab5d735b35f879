package com.bytedance.ies.common.push.service.starter;

import android.content.Context;

import com.bytedance.ies.common.push.manager.callback.PushServiceCallback;

/** Holds the app's push-service starter; startPushService runs it when one is set. */
public class PushStarterHolder {

    private static volatile PushServiceCallback sStarter;

    public static void setStarter(PushServiceCallback starter) {
        sStarter = starter;
    }

    public static PushServiceCallback getStarter() {
        return sStarter;
    }

    /** True when a starter was set and asked to start the service. */
    public static boolean startPushService(Context context) {
        PushServiceCallback starter = sStarter;
        if (starter == null || context == null) {
            return false;
        }
        starter.startPushService(context);
        return true;
    }
}
