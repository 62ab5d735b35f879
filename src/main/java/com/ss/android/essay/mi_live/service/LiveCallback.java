package com.ss.android.essay.mi_live.service;

import android.app.Activity;
import android.content.Context;

/**
 * What the live SDK (LiveCoreManager) tells the app: the user asked to go live from an activity,
 * and the app's state changed (the upgrade hook of the SDK).
 */
public interface LiveCallback {
    void onStartLive(Activity activity, boolean fromPublish);

    void onAppStateChanged(Context context, boolean flag);
}
