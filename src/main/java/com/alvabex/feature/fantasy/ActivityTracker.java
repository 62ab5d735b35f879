/*
 * Tracks, process-wide, which activities are started, so work can run once when the app comes to
 * the foreground and once when all of its screens stop. register installs a single lifecycle
 * callback on the Application. Started activities go into a static set and leave it when stopped.
 * A flag remembers whether the last stop was a configuration change, so a recreated activity is
 * not taken as a fresh start. Creation and destruction events are passed to FantasyChannelManager,
 * and a true first start of an AbsFantasyActivity triggers the clipboard check in
 * FantasyClipboardHandler.
 */
package com.alvabex.feature.fantasy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alvabex.feature.fantasy.base.AbsFantasyActivity;

import java.util.HashSet;
import java.util.Set;

public class ActivityTracker {
    /**
     * Activities between onStart and onStop; an empty set means no screen of the app is started.
     */
    private static final Set<Activity> activities = new HashSet<>();
    private static Application application;

    /**
     * Guards register, so a second call neither replaces application nor adds a second callback.
     */
    private static boolean installed;

    /**
     * True when the activity stopped last was stopping for a configuration change.
     */
    private static boolean configChanging;

    public static void register(final Application app) {
        if (installed) return;
        installed = true;

        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                FantasyChannelManager.onActivityCreated(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Checked before add, so handleFirstStart runs only when the first activity starts
                // from an empty set that a configuration change did not empty.
                if (activities.isEmpty() && !configChanging) {
                    handleFirstStart(activity);
                }
                // Cleared on every start, so only the one restart that follows a configuration
                // change is skipped.
                configChanging = false;
                activities.add(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                activities.remove(activity);
                // Taken from the activity just stopped: a rotation of the only started activity
                // leaves this true, so its recreated instance does not count as a first start.
                configChanging = activity.isChangingConfigurations();
                if (activities.isEmpty()) {
                    // Also runs when the set empties during a configuration change, since the flag
                    // is not checked here.
                    handleAllStopped();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                FantasyChannelManager.onActivityDestroyed(activity);
            }
        });
    }

    private static void handleFirstStart(Activity activity) {
        // Only fantasy screens read the clipboard; the first start of any other activity leaves it
        // untouched.
        if (activity instanceof AbsFantasyActivity) {
            FantasyClipboardHandler.handleClipboard(activity);
        }
    }

    private static void handleAllStopped() {
    }
}
