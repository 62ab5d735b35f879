/*
 * A TextView that, on showThenHide, becomes visible, plays the action_exit animation and then goes
 * INVISIBLE. It is hidden both by onAnimationEnd and by a HideViewTask posted for the animation's
 * duration. Each constructor loads the animation; if loading throws, the field stays null and
 * showThenHide does nothing.
 */
package com.ss.android.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ss.android.newmedia.R;

/**
 * 显示后播放退出动画，动画结束或超时后隐藏(INVISIBLE)的 TextView
 */
public class ActionAnimView extends TextView{

    /**
     * Null when the resource failed to load; showThenHide checks this before any use.
     */
    private Animation exitAnimation;
    public ActionAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            exitAnimation = AnimationUtils.loadAnimation(context, R.anim.action_exit);
        } catch (Exception e) {
            exitAnimation = null;
        }
    }
    
    public ActionAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            exitAnimation = AnimationUtils.loadAnimation(context, R.anim.action_exit);
        } catch (Exception e) {
            exitAnimation = null;
        }
    }

    public ActionAnimView(Context context) {
        super(context);
        // Only this constructor hides the view at creation, by running the same step as an
        // animation end.
        onAnimationEnd();
        try {
            exitAnimation = AnimationUtils.loadAnimation(context, R.anim.action_exit);
        } catch (Exception e) {
            exitAnimation = null;
        }
    }
    
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        this.setVisibility(View.INVISIBLE);
    }
    
    public void showThenHide() {
        if(exitAnimation != null) {
            // Clearing and resetting first makes a repeated call restart the animation from its
            // beginning.
            this.clearAnimation();
            exitAnimation.reset();
            this.setVisibility(View.VISIBLE);
            this.startAnimation(exitAnimation);
            this.postDelayed(new HideViewTask(this), exitAnimation.getDuration());
        }
    }
}
