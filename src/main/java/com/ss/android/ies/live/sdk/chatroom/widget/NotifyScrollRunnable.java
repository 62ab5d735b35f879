/*
 * Scrolls notification text that is wider than its scroll view, then slides the notification out.
 * It measures the first text line, animates scrollX across the overflow at a constant speed, and
 * leaves the slide-out to NotifyScrollEndListener; if the text fits or has no layout yet,
 * slideOutSet starts at once.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.animation.ObjectAnimator;
import android.text.Layout;
import android.view.animation.LinearInterpolator;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class NotifyScrollRunnable implements Runnable {
    public static ChangeQuickRedirect patchRedirect;

    final NotifyScrollAnimatorListener animatorListener;

    NotifyScrollRunnable(NotifyScrollAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8208, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8208, new Class[0], Void.TYPE);
        } else if (animatorListener.notifyView.ready) {
            Layout layout = animatorListener.notifyView.notifyText.getLayout();
            if (layout != null) {
                // Only the first line's width is measured, so the text is treated as a single
                // line.
                int lineWidth = (int) layout.getLineWidth(0);
                // A positive value is how far the text overflows the visible width; zero or less
                // means it fits.
                int scrollWidth = lineWidth - animatorListener.notifyView.scrollView.getWidth();
                if (scrollWidth > 0) {
                    // Scroll the overflowing text at a speed of two text sizes per second
                    int time = (int) (1000 * (scrollWidth / (2.0F * animatorListener.notifyView.textSize)));
                    ObjectAnimator animation = ObjectAnimator.ofInt(animatorListener.notifyView.scrollView, "scrollX", scrollWidth).setDuration(time);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.start();
                    animation.addListener(new NotifyScrollEndListener(this));
                } else {
                    animatorListener.notifyView.slideOutSet.start();
                }
            } else {
                animatorListener.notifyView.slideOutSet.start();
            }
        }
    }
}
