/*
 * Runs on the main thread and advances the watchdog's counter modulo 10, so 9 wraps to 0, which
 * still differs from the saved value.
 */
package com.ss.android.anrmonitor;

public class TickRunnable implements Runnable {
    final AnrMonitorThread watchdog;

    TickRunnable(AnrMonitorThread monitorThread) {
        this.watchdog = monitorThread;
    }

    @Override
    public void run() {
        this.watchdog.tickCounter = (this.watchdog.tickCounter + 1) % 10;
    }
}
