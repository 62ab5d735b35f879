/*
 * Handles the full-screen toggle and exit buttons of a VideoControllerView. The toggle asks
 * mPlayerController for the current mode and calls the opposite handler. The exit button is
 * debounced with lastTime, so rapid taps trigger at most one exit per 300 ms.
 */
package com.ss.android.essay.module_videoplay.view;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_videoplay.R;

public class FullScreenClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Time of the last accepted exit tap; because it starts at 0, the first tap always passes.
     */
    private long lastTime;
    final VideoControllerView owner;

    FullScreenClickListener(VideoControllerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 5454, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 5454, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = view.getId();
        if (R.id.full_screen == id) {
            if (owner.mPlayerController.isFullScreen()) {
                owner.handleExitFullScreen();
            } else {
                owner.handleEnterFullScreen();
            }
        } else if (R.id.exit_full_screen == id) {
            long currentTimeMillis = System.currentTimeMillis();
            // Example: taps at t, t+200 and t+350 ms exit on the first and third only.
            if (currentTimeMillis - lastTime >= 300) {
                owner.handleExitFullScreen();
                lastTime = currentTimeMillis;
            }
        }
    }
}
