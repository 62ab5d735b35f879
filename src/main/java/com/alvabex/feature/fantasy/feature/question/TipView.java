/*
 * Overlay badge for the question card that shows either a countdown number or one of several
 * icons, chosen by a numeric state. applyState toggles the child views for that state and pops the
 * view in with a scale-and-fade. hideWithScale shrinks it away, while hide stops it at once. The
 * counting text has to be set before state 1027 so that the number appears with the pop.
 */
package com.alvabex.feature.fantasy.feature.question;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.utils.FontLoader;
import com.alvabex.feature.fantasy.widget.utils.TensionInterpolator;

public class TipView extends FrameLayout {
    private ImageView imageView;
    private ImageView earImage;
    private TextView countingText;
    private TextView timeUpTip;
    private Animation earShakeAnimation;

    public TipView(Context context) {
        super(context);
        initView(context);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The ear shake animation is loaded once here and reused for every time-up state.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fantasy_view_question_tip, this);
        imageView = (ImageView) findViewById(R.id.image);

        earImage = (ImageView) findViewById(R.id.time_up_ear);
        countingText = (TextView) findViewById(R.id.text);
        timeUpTip = (TextView) findViewById(R.id.time_up_tip);
        countingText.setTypeface(FontLoader.getTypeface(), Typeface.BOLD);
        countingText.setGravity(Gravity.CENTER);
        earShakeAnimation = AnimationUtils.loadAnimation(context, R.anim.fantasy_time_up_ear_shake);
        earShakeAnimation.setInterpolator(PathInterpolatorCompat.create(0.4f, 0.8f, 0.74f, 1.0f));
    }

    public void setState(int state) {
        applyState(state, false);
    }

    /**
     * 1024 is time-up with the ear shake, 1025 and 1026 show the correct and incorrect icons, and
     * 1027 shows only the counting text; any other value changes nothing.
     */
    public void applyState(int state, boolean isAlone) {
        switch (state) {
            case 1024:
                countingText.setVisibility(GONE);
                // With a non-zero life card count and isAlone false, state 1024 only hides the
                // counting text and leaves the rest as it was.
                if (isAlone || FantasyState.getInstance().getLifeCardCount() == 0) {
                    earImage.setVisibility(VISIBLE);
                    timeUpTip.setVisibility(VISIBLE);
                    imageView.setVisibility(VISIBLE);
                    imageView.setImageResource(R.drawable.fantasy_ic_time_up);
                    showWithScale();
                    shakeEar();
                }
                break;
            case 1025:
                countingText.setVisibility(GONE);
                earImage.setVisibility(GONE);
                timeUpTip.setVisibility(GONE);
                imageView.setVisibility(VISIBLE);
                imageView.setImageResource(R.drawable.fantasy_ic_correct);
                showWithScale();
                break;
            case 1026:
                countingText.setVisibility(GONE);
                earImage.setVisibility(GONE);
                timeUpTip.setVisibility(GONE);
                imageView.setVisibility(VISIBLE);
                imageView.setImageResource(R.drawable.fantasy_ic_incorrect);
                showWithScale();
                break;
            case 1027:
                imageView.setVisibility(GONE);
                earImage.setVisibility(GONE);
                timeUpTip.setVisibility(GONE);
                countingText.setVisibility(VISIBLE);
                showWithScale();
            default:
        }
    }

    public void setCountingText(String text) {
        countingText.setText(text);
    }

    /**
     * Each call restarts from zero scale and alpha, so a per-second 1027 pops again on every tick.
     */
    private void showWithScale() {
        UIUtils.setViewVisibility(this, VISIBLE);
        setScaleX(0f);
        setScaleY(0f);
        setAlpha(0f);
        animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(600).setInterpolator(new TensionInterpolator(0.8f)).start();
    }

    public void hideWithScale() {
        // Skips a view that is not visible; the shrink leaves it VISIBLE at zero scale and alpha,
        // so a later call animates again from full size.
        if (getVisibility() != VISIBLE) {
            return;
        }
        setScaleX(1f);
        setScaleY(1f);
        setAlpha(1f);
        animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(600).setInterpolator(new TensionInterpolator(0.8f)).start();
    }

    private void shakeEar() {
        earImage.clearAnimation();
        earImage.startAnimation(earShakeAnimation);
    }

    /**
     * Unlike hideWithScale, this stops the animations and removes the view from layout
     * immediately.
     */
    public void hide() {
        animate().cancel();
        earImage.clearAnimation();
        setVisibility(GONE);
    }
}
