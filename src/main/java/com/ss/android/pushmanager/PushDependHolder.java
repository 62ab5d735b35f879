package com.ss.android.pushmanager;

/** Keeps what the app gave the push library (set once the app's push settings are known). */
public final class PushDependHolder {
    private static volatile PushDepend sDepend;

    private PushDependHolder() {
    }

    public static void setDepend(PushDepend depend) {
        sDepend = depend;
    }

    /** The app's side of the push library, or null before the app set it. */
    public static PushDepend getDepend() {
        return sDepend;
    }
}
