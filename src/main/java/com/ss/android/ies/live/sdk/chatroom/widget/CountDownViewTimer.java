/*
 * Drives the countdown shown by a CountDownView: on each tick it writes the whole seconds left
 * into the view's text and replays its animation, and on finish it posts a RemoveViewRunnable to
 * the view and then notifies the view's listener if one is set.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.os.CountDownTimer;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CountDownViewTimer extends CountDownTimer{

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The view whose countDownText, countDownAnimation and countDownListener this timer reads.
     */
    final CountDownView view;

    CountDownViewTimer(CountDownView view, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // When PatchProxy reports a replacement for this method, the call is dispatched there and
        // the body below is skipped; the methods in these files open with the same check.
        if (PatchProxy.isSupport(new Object[]{Long.valueOf(millisUntilFinished)}, this, changeQuickRedirect, false, 8196, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Long.valueOf(millisUntilFinished)}, this, changeQuickRedirect, false, 8196, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        view.countDownText.setText(String.valueOf(millisUntilFinished/ 1000));
        // Integer division truncates, so 2500 ms shows "2" and 1999 ms shows "1"; being under 2,
        // that tick also attaches a HideAnimationListener before the animation restarts.
        if (millisUntilFinished/ 1000 < 2) {
            view.countDownAnimation.setAnimationListener(new HideAnimationListener(this));
        }
        view.countDownAnimation.reset();
        view.countDownText.startAnimation(view.countDownAnimation);
    }

    @Override
    public void onFinish() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8197, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8197, new Class[0], Void.TYPE);
            return;
        }
        // Posted rather than run inline, so the runnable executes on a later pass of the view's
        // message queue instead of inside this callback.
        view.post(new RemoveViewRunnable(this));
        if (view.countDownListener != null) {
            view.countDownListener.onFinish();
        }
    }
}
