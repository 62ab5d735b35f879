/*
 * Default ANR listener that rethrows the given ANRError on the watchdog thread.
 */
package com.ss.android.anrmonitor;

public final class ThrowingAnrListener implements AnrMonitorThread.AnrListener {
    ThrowingAnrListener() {
    }

    @Override
    public void onAnr(ANRError errorDump) {
        throw errorDump;
    }
}
