/*
 * Attached to a toast's hide animator by ToastManager.onDisplayTimeout, it closes out that toast
 * when the animation ends: marks it no longer animating, removes its view, clears the manager's
 * busy flag, drops its pending timeout message and posts the message that shows the next toast.
 */
package com.bytedance.ies.uikit.toast;

import android.animation.Animator;

public class ToastAnimatorListener implements Animator.AnimatorListener {
    final ToastManager manager;
    final CustomToast toast;

    ToastAnimatorListener(ToastManager toastManager, CustomToast toast) {
        this.manager = toastManager;
        this.toast = toast;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.toast.setAnimating(true);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.toast.setAnimating(false);
        this.toast.dismissView();
        this.manager.busy = false;
        this.manager.removeMessages(1110, this.toast);
        this.manager.sendEmptyMessage(1929);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
