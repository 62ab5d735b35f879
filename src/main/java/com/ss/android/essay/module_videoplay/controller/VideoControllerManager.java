package com.ss.android.essay.module_videoplay.controller;

import android.content.Context;

import com.ss.android.essay.mi_videoplay.callback.IVideoEventReporter;
import com.ss.android.essay.mi_videoplay.callback.IVideoHelperListener;
import com.ss.android.essay.mi_videoplay.callback.IVideoPlayConfig;
import com.ss.android.essay.mi_videoplay.callback.IVideoViewEventListener;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;

/**
 * Holds the one play controller of the process (the system MediaPlayer controller), the app
 * context it works with, and what the app hands the player module: its settings, its helper,
 * its statistics reporter and the listener of the item view that plays (configure).
 */
public class VideoControllerManager {
    private static Context appContext;
    private static BaseVideoPlayController controller;
    private static IVideoPlayConfig videoPlayConfig;
    private static IVideoHelperListener videoHelperListener;
    private static IVideoEventReporter videoEventReporter;
    private static IVideoViewEventListener videoViewEventListener;

    public static synchronized void setAppContext(Context context) {
        appContext = context != null ? context.getApplicationContext() : null;
    }

    public static synchronized Context getAppContext() {
        return appContext;
    }

    /** What the app gives the player; kept for a controller made later. Null leaves a part as it is. */
    public static synchronized void configure(IVideoPlayConfig config, IVideoHelperListener helper,
                                              IVideoEventReporter reporter, IVideoViewEventListener viewListener) {
        if (config != null) {
            videoPlayConfig = config;
        }
        if (helper != null) {
            videoHelperListener = helper;
        }
        if (reporter != null) {
            videoEventReporter = reporter;
        }
        if (viewListener != null) {
            videoViewEventListener = viewListener;
        }
        if (controller != null) {
            apply(controller);
        }
    }

    private static void apply(BaseVideoPlayController c) {
        c.setVideoPlayConfig(videoPlayConfig);
        c.setVideoHelperListener(videoHelperListener);
        c.setVideoEventReporter(videoEventReporter);
        c.setVideoViewEventListener(videoViewEventListener);
    }

    /** The video SDK's controller, in the video SDK plugin (module_ttvideoplay). */
    static final String SDK_CONTROLLER = "com.ss.android.essay.module_ttvideoplay.controller.SdkVideoPlayController";

    /**
     * The controller is made on first use: the video SDK's when the settings enable it and its
     * plugin is there, else the system MediaPlayer's.
     */
    public static synchronized IVideoPlayControlService getVideoPlayController() {
        if (controller == null) {
            BaseVideoPlayController sdk = null;
            if (videoPlayConfig != null && videoPlayConfig.isEnableTTplayer()) {
                try {
                    sdk = (BaseVideoPlayController) Class.forName(SDK_CONTROLLER).getConstructor().newInstance();
                } catch (Throwable e) {
                    sdk = null;
                }
            }
            controller = sdk != null ? sdk : new SystemVideoController();
            apply(controller);
        }
        return controller;
    }
}
