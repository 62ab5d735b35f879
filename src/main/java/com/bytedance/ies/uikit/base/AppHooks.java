package com.bytedance.ies.uikit.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Hooks through which the app's data object follows the screens: initialisation on the first
 * screen, resume/pause of every screen (to tell foreground from background) and activity results.
 * AbsActivity calls whatever is registered here.
 */
public class AppHooks {

    public interface InitHook {
        void tryInit(Context context);
    }

    public interface ActivityLifeCycleHook {
        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        /** The app went to the background (true) or came back (false). */
        default void onAppBackgoundSwitch(boolean background) {
        }
    }

    public interface ActivityResultHook {
        boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    private static volatile InitHook sInitHook;
    private static volatile ActivityLifeCycleHook sLifeCycleHook;
    private static volatile ActivityResultHook sResultHook;

    public static void setInitHook(InitHook hook) {
        sInitHook = hook;
    }

    public static InitHook getInitHook() {
        return sInitHook;
    }

    public static void setActivityLifeCycleHook(ActivityLifeCycleHook hook) {
        sLifeCycleHook = hook;
    }

    public static ActivityLifeCycleHook getActivityLifeCycleHook() {
        return sLifeCycleHook;
    }

    public static void setActivityResultHook(ActivityResultHook hook) {
        sResultHook = hook;
    }

    public static ActivityResultHook getActivityResultHook() {
        return sResultHook;
    }
}
