/*
 * Lays a grey mask and two one-shot Lottie animations over a parent view and plays them on demand.
 * setupViews builds all three views hidden and adds them to the parent when it is a ViewGroup, the
 * mask first so both animations draw above it. Each play method shows its animation together with
 * the mask. When the animation ends, it hides that animation and fades the mask out.
 * playLifeAnimation also clears FantasyState's life-animation-pending flag.
 */
package com.alvabex.feature.fantasy.feature;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.alvabex.feature.fantasy.R;

public class LifeAnimationController {

    private View maskView;
    private LottieAnimationView lifeView;
    private LottieAnimationView getTopView;

    public LifeAnimationController(Context context, View parent) {
        setupViews(context, parent);
    }

    private void setupViews(Context context, View parent) {
        // With a null context or parent, no views are built and the fields stay null.
        if (context == null || parent == null) {
            return;
        }
        // Views from an earlier setup are detached before being replaced, so the parent does not
        // keep stale copies.
        if (maskView != null) {
            UIUtils.detachFromParent(maskView);
            maskView = null;
        }
        maskView = new View(context);
        ViewGroup.LayoutParams mma = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(mma);
        maskView.setBackgroundColor(context.getResources().getColor(R.color.fantasy_live_grey_layer));
        // 0.5 is the mask's resting alpha; fadeOutMask animates down from it and then restores it.
        maskView.setAlpha(0.5f);
        maskView.setVisibility(View.GONE);
        if (lifeView != null) {
            UIUtils.detachFromParent(lifeView);
            lifeView = null;
        }
        lifeView = new LottieAnimationView(context);
        ViewGroup.LayoutParams lma = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lifeView.setLayoutParams(lma);
        lifeView.setTranslationX(-UIUtils.dip2Px(context, 7.0f));
        lifeView.setTranslationY(-UIUtils.dip2Px(context, 9.0f));
        // A failure to load the animation asset is passed to Logger.throwException instead of
        // stopping the setup.
        try {
            lifeView.setAnimation("fantasy/life/life.json");
            lifeView.loop(false);
        } catch (Exception e) {
            Logger.throwException(e);
        }
        lifeView.setVisibility(View.GONE);

        if (getTopView != null) {
            UIUtils.detachFromParent(getTopView);
            getTopView = null;
        }
        getTopView = new LottieAnimationView(context);
        RelativeLayout.LayoutParams getma = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // This centering rule takes effect only when the parent is a RelativeLayout.
        getma.addRule(RelativeLayout.CENTER_IN_PARENT);
        getTopView.setLayoutParams(getma);
        getTopView.setTranslationX(-UIUtils.dip2Px(context, 2.0f));
        getTopView.setTranslationY(UIUtils.dip2Px(context, 8.0f));
        try {
            getTopView.setAnimation("fantasy/life/life_get_top.json");
            getTopView.loop(false);
        } catch (Exception e) {
            Logger.throwException(e);
        }
        getTopView.setVisibility(View.GONE);
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).addView(maskView);
            ((ViewGroup) parent).addView(lifeView);
            ((ViewGroup) parent).addView(getTopView);
        }
    }

    public void playLifeAnimation() {
        UIUtils.setViewVisibility(lifeView, View.VISIBLE);
        UIUtils.setViewVisibility(maskView, View.VISIBLE);
        lifeView.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener removes itself so that repeated plays do not stack listeners.
                lifeView.removeAnimatorListener(this);
                lifeView.setVisibility(View.GONE);
                fadeOutMask();
            }
        });
        lifeView.playAnimation();
        // The flag is cleared as soon as playback starts, not when it ends.
        FantasyState.getInstance().setLifeAnimationPending(false);
    }

    public void playGetTopAnimation() {
        UIUtils.setViewVisibility(getTopView, View.VISIBLE);
        UIUtils.setViewVisibility(maskView, View.VISIBLE);
        getTopView.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                getTopView.removeAnimatorListener(this);
                getTopView.setVisibility(View.GONE);
                fadeOutMask();
            }
        });
        getTopView.playAnimation();
    }

    private void fadeOutMask() {
        // Always starts at 0.5 and ends with the mask GONE and its alpha back at 0.5, so the next
        // play shows it at the usual strength.
        ObjectAnimator animator = ObjectAnimator.ofFloat(maskView, "alpha", 0.5f, 0.0f);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                maskView.setVisibility(View.GONE);
                maskView.setAlpha(0.5f);
            }
        });
        animator.start();
    }
}
