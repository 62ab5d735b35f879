package com.bytedance.ies.common.push.manager.callback;

import android.content.Context;

/** Starts the app's push service. */
public interface PushServiceCallback {
    void startPushService(Context context);
}
