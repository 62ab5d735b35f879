/*
 * Holds one process-wide push starter in a volatile static field; setPushStarter replaces it and
 * getPushStarter returns it, null until set.
 */
package com.bytedance.ies.uikit.base;

import android.content.Context;

/** The app's push starter, if it registered one. */
public class PushHooks {

    public interface PushStarter {
        void startPush(Context context);
    }

    private static volatile PushStarter sPushStarter;

    public static void setPushStarter(PushStarter starter) {
        sPushStarter = starter;
    }

    public static PushStarter getPushStarter() {
        return sPushStarter;
    }
}
