package com.ss.android.essay.media;

import android.os.Process;

/**
 * Ends the media maker's process once its screen has finished (the media engine's memory goes with
 * it): waits a moment for the result to be handed back, then kills the process.
 */
class ProcessKiller implements Runnable {
    private static final long DELAY_MS = 500;

    @Override
    public void run() {
        try {
            Thread.sleep(DELAY_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Process.killProcess(Process.myPid());
    }
}
