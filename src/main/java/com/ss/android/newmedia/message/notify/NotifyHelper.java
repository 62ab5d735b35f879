package com.ss.android.newmedia.message.notify;

import android.content.Context;

import com.ss.android.newmedia.message.MessageInfo;
import com.ss.android.newmedia.message.PushServiceStarter;

/**
 * The notify switch of push messages: syncs it to the push settings and starts the push service
 * when notifications are wanted.
 */
public class NotifyHelper {

    public static void syncNotifyEnabled(Context context, String deviceId, boolean enabled) {
        MessageInfo.updateNotifyEnabled(context, deviceId, enabled);
    }

    public static void startNotify(Context context) {
        new PushServiceStarter().startPushService(context);
    }
}
