/*
 * Applies each animated value of a ValueAnimator as both the X and Y scale of one view, so the
 * view grows or shrinks evenly in both directions.
 */
package com.ss.android.essay.base.channel.ui;

import android.animation.ValueAnimator;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ScaleAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final ChannelActivity activity;
    final View view;

    ScaleAnimatorListener(ChannelActivity activity, View aboutView) {
        this.activity = activity;
        this.view = aboutView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (PatchProxy.isSupport(new Object[]{animation}, this, changeQuickRedirect, false, 2289, new Class[]{ValueAnimator.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{animation}, this, changeQuickRedirect, false, 2289, new Class[]{ValueAnimator.class}, Void.TYPE);
            return;
        }
        // The animator must produce Float values, or this cast fails; for example, 0.5 draws the
        // view at half size around its pivot.
        float f = ((Float) animation.getAnimatedValue()).floatValue();
        this.view.setScaleX(f);
        this.view.setScaleY(f);
    }
}
