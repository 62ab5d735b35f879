package com.ss.android.anrmonitor;

import android.os.Looper;

/**
 * The main thread did not answer in time: the error carries the main thread's stack at the moment
 * the stall was seen.
 */
public class ANRError extends Error {
    private ANRError(String message) {
        super(message);
    }

    /** An error whose stack trace is the main thread's current stack. */
    public static ANRError NewMainOnly() {
        Thread main = Looper.getMainLooper().getThread();
        ANRError error = new ANRError("Application Not Responding: " + main.getName() + " (state " + main.getState() + ")");
        error.setStackTrace(main.getStackTrace());
        return error;
    }
}
