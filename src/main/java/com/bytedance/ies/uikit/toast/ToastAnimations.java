/*
 * Builds 300 ms alpha animator sets that fade a given view in or out; they can be passed to
 * CustomToast.setAnimators in place of its slide-and-fade defaults.
 */
package com.bytedance.ies.uikit.toast;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ToastAnimations {
    public static AnimatorSet fadeIn(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        animatorSet.playTogether(anim1);
        animatorSet.setDuration(300L);
        return animatorSet;
    }

    public static AnimatorSet fadeOut(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        animatorSet.playTogether(anim1);
        animatorSet.setDuration(300L);
        return animatorSet;
    }
}
