/*
 * Static entry point that the host app calls once through init to hand over its Application,
 * HostDelegate and HostBridge. The rest of the feature reads them back through the static getters,
 * which return null until init has run. init registers activity tracking at once and schedules a
 * background warm-up for one minute later. Config strings come from the bridge's Bundle, with the
 * caller's default as fallback.
 */
package com.alvabex.feature.fantasy.host;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.alvabex.feature.fantasy.ActivityTracker;
import com.alvabex.feature.fantasy.feature.push.LocalPushService;
import com.alvabex.feature.fantasy.utils.FantasyResourceManager;

public class FantasyHost {

    @SuppressLint("StaticFieldLeak")
    private static Application application;
    private static HostDelegate hostDelegate;
    private static HostBridge hostBridge;
    private static ConfigListener listener;

    public static void init(final Application application, HostDelegate hostDelegate, HostBridge hostBridge) {
        FantasyHost.application = application;
        FantasyHost.hostDelegate = hostDelegate;
        FantasyHost.hostBridge = hostBridge;

        // Posted to the main looper with a 60000 ms delay, so the resource downloads and the push
        // service start happen one minute after init rather than during startup.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each download blocks, so the seven files are fetched one after another on their
                // own thread. The service start below does not wait for them.
                new ThreadPlus() {
                    @Override
                    public void run() {
                        FantasyResourceManager.downloadBlocking(application, "fantasy_question_show.mp3");
                        FantasyResourceManager.downloadBlocking(application, "fantasy_question_time_up.mp3");
                        FantasyResourceManager.downloadBlocking(application, "fantasy_answer_click.mp3");
                        FantasyResourceManager.downloadBlocking(application, "fantasy_answer_right.mp3");
                        FantasyResourceManager.downloadBlocking(application, "fantasy_answer_wrong.mp3");
                        FantasyResourceManager.downloadBlocking(application, "fantasy_answer_watch.mp3");
                        FantasyResourceManager.downloadBlocking(application, "fantasy_count_down_bg.mp4");
                    }
                }.start();
                // Any Throwable from starting the service is logged instead of propagating out of
                // the delayed main-thread task.
                try {
                    application.startService(new Intent(application, LocalPushService.class));
                } catch (Throwable throwable) {
                    Logger.throwException(throwable);
                }
            }
        }, 60000);
        // Runs synchronously inside init, unlike the delayed work above.
        ActivityTracker.register(application);
    }

    public static Application getApplication() {
        return application;
    }

    public static HostDelegate getHostDelegate() {
        return hostDelegate;
    }

    public static HostBridge getHostBridge() {
        return hostBridge;
    }

    public static ConfigListener getListener() {
        return listener;
    }

    /**
     * Null when there is no bridge, no config Bundle or no app_info_name entry.
     */
    public static String getAppName() {
        return getStringConfig("app_info_name", null);
    }

    /**
     * Returns defString when the bridge or its Bundle is null. Bundle.getString also returns
     * defString when the key is missing or maps to null. The Bundle is fetched again on every
     * call.
     */
    public static String getStringConfig(String key, String defString) {
        if (hostBridge != null) {
            Bundle bundle = hostBridge.getConfigBundle();
            if (bundle != null) {
                return bundle.getString(key, defString);
            }
        }
        return defString;
    }
}
