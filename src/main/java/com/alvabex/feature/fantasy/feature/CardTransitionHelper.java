/*
 * Drives a card view through four looks: full screen hidden, full screen, small round card, and
 * small card scaled out. Each entry point first calls applyState, which cancels running animations
 * and pins the view to a known starting look. It then writes the destination into the state field
 * before starting its animation, so the field holds where the card is heading. animateTransition
 * shrinks or grows the card by resizing its layout params and corner radius on every frame, while
 * a separate property animation slides it vertically. refreshState can snap the card to that
 * destination at any moment.
 */
package com.alvabex.feature.fantasy.feature;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.widget.RatioTextureView;
import com.alvabex.feature.fantasy.widget.RoundRelativeLayout;
import com.alvabex.feature.fantasy.widget.utils.TensionInterpolator;

public class CardTransitionHelper {

    // Full screen, transparent
    private static final int STATE_FULL_HIDDEN = 1024;
    // Full screen, visible
    private static final int STATE_FULL = 1025;
    // Small round card, visible
    private static final int STATE_SMALL = 1026;
    // Small round card, scaled out and transparent
    private static final int STATE_SMALL_HIDDEN = 1027;

    /**
     * Holds the target of the last transition, not what is on screen, since every method assigns
     * it before its animation runs. It starts at STATE_FULL_HIDDEN, from which advance does
     * nothing.
     */
    private int state = STATE_FULL_HIDDEN;
    private RoundRelativeLayout cardView;
    private View targetView;
    /**
     * Covers only the size and corner animator. The vertical slide and the fades run on
     * cardView.animate(), which applyState cancels separately.
     */
    private ValueAnimator currentAnimator;
    /**
     * Half of mediumSize, so the small square card with this radius becomes a circle.
     */
    private float cornerRadius;
    private float mediumSize;
    private float smallTopOffset;
    private int screenWidth;
    private int screenHeight;
    private boolean fullScreenFlag;

    CardTransitionHelper(Context context, RoundRelativeLayout cardView, RatioTextureView textureView, View targetView, boolean fs) {
        this.cardView = cardView;
        this.targetView = targetView;
        screenHeight = UIUtils.getScreenHeight(context);
        screenWidth = UIUtils.getScreenWidth(context);
        // Matches the texture to the screen's proportions; for example, 1080 x 1920 gives 0.5625.
        textureView.setAspectRatio((float)screenWidth / screenHeight, true);
        mediumSize = context.getResources().getDimension(R.dimen.fantasy_live_medium_size);
        cornerRadius = mediumSize / 2;
        // Vertical shift for the centered small card. Measured from screen mid-height (integer
        // division), its center lands at margin + mediumSize / 2, which puts its top edge at the
        // margin. With margin 100, mediumSize 200 and height 1920, the offset is 100 + 100 - 960 =
        // -760.
        smallTopOffset = context.getResources().getDimension(R.dimen.fantasy_live_small_top_margin) + mediumSize / 2 - screenHeight / 2;
        fullScreenFlag = fs;
    }

    /**
     * Fades the card in at full screen from any other state. The caller's listener is attached to
     * cardView's property animator and hears the fade end. When the state is already STATE_FULL,
     * nothing runs and the listener never fires.
     */
    void expand(long duration, Animator.AnimatorListener listener) {
        if (state != STATE_FULL) {
            applyState(STATE_FULL_HIDDEN);
            state = STATE_FULL;
            cardView.animate().alpha(1.0f).setInterpolator(new DecelerateInterpolator())
                    .setDuration(duration).setListener(listener).start();
        }
    }

    /**
     * Steps forward. From full screen it starts the shrink to the small card, from the hidden
     * small card it scales in, and at the small card it only re-snaps the small layout, cancelling
     * running animations. From STATE_FULL_HIDDEN nothing happens.
     */
    void advance() {
        if (state == STATE_FULL) {
            // Snapping to full first cancels any fade still running, so the shrink starts from
            // full opacity, scale 1 and zero radius.
            applyState(STATE_FULL);
            state = STATE_SMALL;
            animateTransition(true);
        } else if (state == STATE_SMALL_HIDDEN) {
            scaleIn();
        } else if (state == STATE_SMALL) {
            applyState(STATE_SMALL);
        }
    }

    /**
     * Cancels animations and jumps to the recorded target. For example, midway through the shrink
     * the state is already STATE_SMALL, so the card lands on its final small layout.
     */
    void refreshState() {
        applyState(state);
    }

    /**
     * Grows the card back to full screen from every state except STATE_FULL, including the hidden
     * ones. It can do so because it first snaps to the visible small card.
     */
    void collapse() {
        if (state != STATE_FULL) {
            applyState(STATE_SMALL);
            state = STATE_FULL;
            animateTransition(false);
        }
    }

    /**
     * Runs two animations together. currentAnimator moves v between 0 (full) and 1 (small) to
     * drive size and corners, and cardView.animate() slides translationY between 0 and
     * smallTopOffset. Going forward takes 400 ms for the size and 600 ms for the slide; going
     * backward takes 800 ms and 400 ms.
     */
    private void animateTransition(final boolean forward) {
        currentAnimator = forward ? ValueAnimator.ofFloat(0f, 1f) : ValueAnimator.ofFloat(1f, 0f);
        if (fullScreenFlag) {
            // With fullScreenFlag, the target view hides on the shrink and reappears on the grow;
            // without it, the view is hidden in both directions.
            UIUtils.setViewVisibility(targetView, forward ? View.GONE : View.VISIBLE);
        } else {
            UIUtils.setViewVisibility(targetView, View.GONE);
        }
        cardView.setPivotX(0f);
        cardView.setPivotY(0f);

        currentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float)animation.getAnimatedValue();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)cardView.getLayoutParams();
                // Blends linearly between screen size and card size. With screenHeight 1920,
                // mediumSize 200 and v 0.5, the height is 1920 - 1720 * 0.5 = 1060; the width
                // follows the same rule.
                lp.height = Math.round(screenHeight - (screenHeight - mediumSize) * v);
                lp.width = Math.round(screenWidth - (screenWidth - mediumSize) * v);
                // Keeps the card centered while it resizes, so it closes in from all sides.
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                cardView.setLayoutParams(lp);
                // The radius is updated only while v * cornerRadius is positive, so the call is
                // skipped at v = 0.
                if (cornerRadius * v > 0) {
                    cardView.setCornerRadius(v * cornerRadius);
                }
            }
        });

        currentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the end layout explicitly: a mediumSize square when shrunk, and
                // MATCH_PARENT when grown instead of the last frame's fixed pixel size.
                if (forward) {
                    UIUtils.updateLayout(cardView, Math.round(mediumSize), Math.round(mediumSize));
                } else {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)cardView.getLayoutParams();
                    lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    cardView.setLayoutParams(lp);
                }
            }
        });

        currentAnimator.setDuration(forward ? 400 : 800);
        currentAnimator.setInterpolator(new TensionInterpolator(2.0f));
        currentAnimator.start();

        // Fixes the slide's start point, so it runs from 0 or from smallTopOffset whatever
        // translation the view had before.
        cardView.setTranslationY(forward ? 0 : smallTopOffset);
        cardView.animate().translationY(forward ? smallTopOffset : 0).setDuration(forward ? 600 : 400).setInterpolator(new TensionInterpolator(2.0f)).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!forward) {
                    cardView.setTranslationY(0);
                }
            }
        }).start();
    }

    /**
     * Pops the small card in from its middle. It snaps to the zero-scale hidden state, sets the
     * pivot at the square's center, then scales and fades to 1 over 600 ms. setListener(null)
     * clears any listener left on the view's shared property animator, such as scaleOut's, which
     * would otherwise hide the card when this animation ends.
     */
    void scaleIn() {
        if (state != STATE_SMALL) {
            applyState(STATE_SMALL_HIDDEN);
            state = STATE_SMALL;
            cardView.setAlpha(0.0f);
            cardView.setPivotX(mediumSize / 2);
            cardView.setPivotY(mediumSize / 2);
            cardView.setScaleX(0.0f);
            cardView.setScaleY(0.0f);
            cardView.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(600).setInterpolator(new TensionInterpolator(0.8f)).setListener(null).start();
        }
    }

    /**
     * Fades the small card out over 400 ms and then sets it GONE. It is skipped when already
     * heading to STATE_SMALL_HIDDEN. Its scale stays at 1, unlike the applyState form of that
     * state.
     */
    void scaleOut() {
        if (state != STATE_SMALL_HIDDEN) {
            applyState(STATE_SMALL);
            state = STATE_SMALL_HIDDEN;
            cardView.animate().alpha(0.0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    UIUtils.setViewVisibility(cardView, View.GONE);
                }
            }).setInterpolator(new TensionInterpolator(0.8f)).start();
        }
    }

    /**
     * Snaps the view to the given state's alpha, scale, translation, radius and size after
     * cancelling both animation sources. It never changes the state field, which the callers set.
     * An unknown value only cancels the animations and makes the card visible.
     */
    private void applyState(int state) {
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        cardView.animate().cancel();
        // Undoes the GONE left by scaleOut, including the one its cancelled fade sets just above.
        UIUtils.setViewVisibility(cardView, View.VISIBLE);
        switch (state) {
            case STATE_FULL_HIDDEN:
                cardView.setAlpha(0.0f);
                cardView.setScaleX(1.0f);
                cardView.setScaleY(1.0f);
                cardView.setTranslationY(0);
                cardView.setCornerRadius(0);
                RelativeLayout.LayoutParams lp0 = (RelativeLayout.LayoutParams)cardView.getLayoutParams();
                lp0.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                lp0.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                cardView.setLayoutParams(lp0);
                break;
            case STATE_FULL:
                cardView.setAlpha(1.0f);
                cardView.setScaleX(1.0f);
                cardView.setScaleY(1.0f);
                cardView.setTranslationY(0);
                cardView.setCornerRadius(0);
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)cardView.getLayoutParams();
                lp1.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                lp1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                cardView.setLayoutParams(lp1);
                break;
            case STATE_SMALL:
                cardView.setAlpha(1.0f);
                cardView.setScaleX(1.0f);
                cardView.setScaleY(1.0f);
                cardView.setTranslationY(smallTopOffset);
                cardView.setCornerRadius(cornerRadius);
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)cardView.getLayoutParams();
                lp2.height = Math.round(mediumSize);
                lp2.width = Math.round(mediumSize);
                cardView.setLayoutParams(lp2);
                break;
            case STATE_SMALL_HIDDEN:
                cardView.setAlpha(0.0f);
                cardView.setScaleX(0.0f);
                cardView.setScaleY(0.0f);
                cardView.setTranslationY(smallTopOffset);
                cardView.setCornerRadius(cornerRadius);
                RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams)cardView.getLayoutParams();
                lp3.height = Math.round(mediumSize);
                lp3.width = Math.round(mediumSize);
                cardView.setLayoutParams(lp3);
                break;
            default:
                break;
        }
    }
}
