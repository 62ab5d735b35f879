/*
 * Default interrupt listener; it logs the interruption's message as a warning under the
 * ANR_Monitor tag.
 */
package com.ss.android.anrmonitor;

import android.util.Log;

public final class LogInterruptListener implements AnrMonitorThread.InterruptListener {
    LogInterruptListener() {
    }

    @Override
    public void onInterrupted(InterruptedException e) {
        Log.w("ANR_Monitor", "Interrupted: " + e.getMessage());
    }
}
