package com.ss.android.common.app;

import android.content.Context;

/** What the app wants to hear of its process's life from the library side. */
public interface AppLifecycleListener {
    /** A push SDK delivered something to this process. */
    void onPushReceive(Context context);
}
