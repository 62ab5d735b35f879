/*
 * Detects a stalled main thread with a watchdog thread. Each round posts a TickRunnable to the
 * main looper, sleeps for the timeout, and then checks whether the tick has changed the shared
 * volatile counter. If the counter is unchanged and no debugger is attached, it builds an
 * ANRError, passes it to the ANR listener, and stops. An interrupt during the sleep goes to the
 * interrupt listener and ends the loop. A connected debugger also ends the watchdog without a
 * report.
 */
package com.ss.android.anrmonitor;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

public class AnrMonitorThread extends Thread {
    private static final AnrListener DEFAULT_ANR_LISTENER = new ThrowingAnrListener();
    private static final InterruptListener DEFAULT_INTERRUPT_LISTENER = new LogInterruptListener();
    private AnrListener anrListener = DEFAULT_ANR_LISTENER;
    private InterruptListener interruptListener = DEFAULT_INTERRUPT_LISTENER;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int timeoutMillis;
    private final Runnable tickRunnable;
    /**
     * Written by TickRunnable on the main thread and read by this thread, hence volatile; it only
     * takes values 0 to 9.
     */
    volatile int tickCounter;

    public interface AnrListener {
        void onAnr(ANRError error);
    }

    public interface InterruptListener {
        void onInterrupted(InterruptedException interruptedException);
    }

    public AnrMonitorThread() {
        // Defaults to a five-second window per round.
        this(5000);
    }

    public AnrMonitorThread(int timeoutMillis) {
        this.tickCounter = 0;
        this.tickRunnable = new TickRunnable(this);
        this.timeoutMillis = timeoutMillis;
    }

    public AnrMonitorThread setAnrListener(AnrListener listener) {
        // Passing null restores the throwing default, so anrListener never holds null.
        if (listener == null) {
            this.anrListener = DEFAULT_ANR_LISTENER;
        } else {
            this.anrListener = listener;
        }
        return this;
    }

    @Override
    public void run() {
        setName("|ANR-Monitor|");
        while (true) {
            if (isInterrupted()) {
                break;
            }
            // Post a tick to the main thread; if it has not run after the timeout, the main thread is stuck.
            int savedTickCounter = this.tickCounter;
            this.mainHandler.post(this.tickRunnable);
            try {
                Thread.sleep(this.timeoutMillis);
            } catch (InterruptedException e) {
                this.interruptListener.onInterrupted(e);
                break;
            }
            // A paused debugger would freeze the main thread, so the watchdog exits instead of
            // reporting.
            if (Debug.isDebuggerConnected()) {
                return;
            }
            // Example: saved value 3; if the tick ran, the counter is 4 and the loop continues,
            // but if it is still 3, the tick never ran within the timeout.
            if (this.tickCounter == savedTickCounter) {
                ANRError error = ANRError.NewMainOnly();
                this.anrListener.onAnr(error);
                return;
            }
        }
    }
}
