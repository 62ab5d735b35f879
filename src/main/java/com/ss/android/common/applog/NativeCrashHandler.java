/*
 * Installs a native crash signal handler at most once per process. It loads the ssnativecrash
 * library and gives the native side the absolute path of ss_native_crash.log in the app's files
 * directory. handleSignal only logs the signal number it receives.
 */
package com.ss.android.common.applog;

import android.content.Context;

import com.bytedance.common.utility.Logger;

import java.io.File;

public class NativeCrashHandler {
    private static final String TAG = "NativeCrashHandler";
    private static volatile boolean sInited = false;
    private static Context sContext;
    public static final String CRASH_LOG_NAME = "ss_native_crash.log";

    NativeCrashHandler() {
    }

    public static void tryInstall(Context context) {
        // The flag is set before any work, so a later call returns at once even if this attempt
        // fails for lack of a context or a load error.
        if (!sInited) {
            sInited = true;
        } else {
            return;
        }
        if (sContext == null && context != null) {
            // Only the application context is kept, so this static field does not hold an
            // Activity.
            sContext = context.getApplicationContext();
        }
        if (sContext == null) {
            return;
        }
        // Catching Throwable also covers UnsatisfiedLinkError when the library cannot be loaded.
        try {
            File f = new File(sContext.getFilesDir(), CRASH_LOG_NAME);
            System.loadLibrary("ssnativecrash");
            int ret = installHandler(f.getAbsolutePath());
            // A return of 0 means success; any other value is logged as a failure code.
            if (ret == 0) {
                Logger.d(TAG, "install ok");
            } else {
                Logger.w(TAG, "install fail: " + ret);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "install failed: " + e);
        }
    }

    // 记录捕获到的信号
    public static void handleSignal(int signum) {
        Logger.w(TAG, "caught signum: " + signum);
    }

    private static native int installHandler(String path);
}
