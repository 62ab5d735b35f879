/*
 * Handles taps on a FastGiftView, ignoring them while clicks are disabled, a send is in progress
 * or the pulse animation runs. Otherwise it either shows the confirmation alert or plays a 300 ms
 * scale pulse and posts sendGiftRunnable to fire as the pulse ends; the AnimatorSet is built once
 * and kept on the view.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ScaleClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final FastGiftView giftView;

    ScaleClickListener(FastGiftView giftView) {
        this.giftView = giftView;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 7210, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 7210, new Class[]{View.class}, Void.TYPE);
        } else if (this.giftView.clickEnabled && !this.giftView.fastGiftHelper.isSending() && (this.giftView.scaleAnimatorSet == null || !this.giftView.scaleAnimatorSet.isRunning())) {
            if (!this.giftView.fastGiftHelper.shouldShowConfirm()) {
                if (this.giftView.scaleAnimatorSet == null) {
                    // Both axes go 1.0 to 1.3 and back linearly, so at 150 ms the view sits at its
                    // 1.3 peak.
                    ObjectAnimator aniX = ObjectAnimator.ofFloat(this.giftView, "scaleX", new float[]{1.0f, 1.3f, 1.0f});
                    ObjectAnimator aniY = ObjectAnimator.ofFloat(this.giftView, "scaleY", new float[]{1.0f, 1.3f, 1.0f});
                    this.giftView.scaleAnimatorSet = new AnimatorSet();
                    this.giftView.scaleAnimatorSet.setInterpolator(new LinearInterpolator());
                    this.giftView.scaleAnimatorSet.setDuration(300);
                    this.giftView.scaleAnimatorSet.playTogether(new Animator[]{aniX, aniY});
                }
                this.giftView.scaleAnimatorSet.start();
                // The 300 ms delay equals the animation duration, so the send starts as the view
                // returns to normal size.
                this.giftView.postDelayed(this.giftView.sendGiftRunnable, 300);
                return;
            }
            this.giftView.showAlertDialog();
        }
    }
}
