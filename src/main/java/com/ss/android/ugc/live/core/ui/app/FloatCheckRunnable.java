/*
 * Runnable that, when run, has its owning FloatLiveManager check the floating-window permission.
 */
package com.ss.android.ugc.live.core.ui.app;

public class FloatCheckRunnable implements Runnable {

    final FloatLiveManager owner;

    FloatCheckRunnable(FloatLiveManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.checkFloatWindowPermission();
    }
}
