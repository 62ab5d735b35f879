package com.ss.android.essay.module_videoplay.controller;

import android.content.Context;

import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;

/**
 * Holds the one play controller of the process (the system MediaPlayer controller) and the app
 * context it works with.
 */
public class VideoControllerManager {
    private static Context appContext;
    private static IVideoPlayControlService controller;

    public static synchronized void setAppContext(Context context) {
        appContext = context != null ? context.getApplicationContext() : null;
    }

    public static synchronized Context getAppContext() {
        return appContext;
    }

    public static synchronized IVideoPlayControlService getVideoPlayController() {
        if (controller == null) {
            controller = new SystemVideoController();
        }
        return controller;
    }
}
