/*
 * Runs one tick of the repeat-send countdown. While the dialog's repeatCount is positive, it
 * decrements the count, shows it on the repeat button and asks the dialog to schedule the next
 * tick. Once the count reaches zero, it hides the countdown and, if a doodle gift is selected,
 * shows the drawing canvas.
 */
package com.ss.android.ies.live.sdk.gift.dialog;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class CountdownRunnable implements Runnable {
    public static ChangeQuickRedirect patchRedirect;
    final GiftDialog dialog;

    CountdownRunnable(GiftDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7758, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7758, new Class[0], Void.TYPE);
        } else if (dialog.repeatCount > 0) {
            // With repeatCount 3, successive ticks show 2, 1 and 0. The tick that reaches 0
            // reports the send through the tracker when one exists, and the next tick takes the
            // else branch.
            --dialog.repeatCount;
            dialog.repeatButton.setText(String.valueOf(dialog.repeatCount));
            if (dialog.repeatCount == 0 && dialog.tracker != null) {
                dialog.tracker.reportGiftSend();
            }
            dialog.scheduleCountdown();
        } else {
            dialog.hideRepeatCountdown();
            if (dialog.adapter.isDoodleSelected()) {
                dialog.doodleContainer.setVisibility(View.VISIBLE);
                LiveSDKContext.inst().getMobClick().onEvent(dialog.getContext(), "show_canvas", "giftlist");
            }
        }
    }
}
