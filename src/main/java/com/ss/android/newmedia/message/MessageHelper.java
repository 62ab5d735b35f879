package com.ss.android.newmedia.message;

import android.content.Context;

/**
 * Start-up of the push messages: hands the app's push settings and message listener to the push
 * client (PushManager.init), records the notify switch (the log info of the install is not
 * needed by the push settings), and names the push settings ({@link MessageHelper.MessageInfo}, the same store as
 * {@link com.ss.android.newmedia.message.MessageInfo}).
 */
public class MessageHelper {
    /** The push settings store, under the name that the settings code uses. */
    public static class MessageInfo extends com.ss.android.newmedia.message.MessageInfo {
    }

    public static void init(Context context, Object logInfo, boolean notifyEnabled) {
        com.ss.android.newmedia.message.MessageInfo.init(context);
        com.ss.android.newmedia.message.MessageInfo.updateNotifyEnabled(context, null, notifyEnabled);
        PushManager.instance.init(new AppPushSettings(context), new AppPushMessageListener());
    }
}
