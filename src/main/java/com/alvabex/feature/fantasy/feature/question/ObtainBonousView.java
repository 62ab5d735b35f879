/*
 * Shows a running total read from FantasyState.getTaskTime() and, when a positive award arrives,
 * plays a coin Lottie animation followed by a "+amount" badge that rises in, stays about a second,
 * fades out and then refreshes the total. setVisibility refreshes the total whenever the view
 * becomes visible and hides the badge on every call. In showObtainBonous the animations chain
 * through listeners: Lottie start, then a 600 ms delay, then the badge rise played together with a
 * pulse of the total, then a 1000 ms delay, then a 150 ms fade. For example, with Lottie starting
 * at t=0 the rise ends at 1200 ms, the fade starts at 2200 ms and the total refreshes at 2350 ms.
 */
package com.alvabex.feature.fantasy.feature.question;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.alvabex.feature.fantasy.FantasyController;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.model.ActivityInfo;
import com.alvabex.feature.fantasy.utils.FontLoader;
import com.alvabex.feature.fantasy.utils.NumberFormatter;

public class ObtainBonousView extends FrameLayout {
    private LottieAnimationView lottieCoinView;
    private ViewGroup bonousContainer;
    private TextView bonousText;
    private TextView bonousUnitText;
    private ViewGroup plusCoinContainer;
    private TextView plusCoinText;
    private Context context;

    public ObtainBonousView(Context context) {
        super(context);
        initView(context);
    }

    public ObtainBonousView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ObtainBonousView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor ends here; the find calls assume the inflated layout holds all six ids,
     * and only the total text gets the loaded typeface.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.fantasy_obtain_bonous_layout, this);
        lottieCoinView = findViewById(R.id.lottie_coin_view);
        bonousContainer = findViewById(R.id.obtain_bonous_container);
        bonousText = findViewById(R.id.obtain_bonous);
        bonousUnitText = findViewById(R.id.obtain_bonous_unit);
        plusCoinContainer = findViewById(R.id.plus_coin_container);
        plusCoinText = findViewById(R.id.plus_coin);
        bonousText.setTypeface(FontLoader.getTypeface());

    }

    /**
     * The null check on bonousText keeps this override from failing if it runs before initView has
     * found the views. The badge container is set to GONE for any visibility value, so a badge
     * left over from an earlier award is hidden too.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            if (bonousText != null) {
                bonousText.setText(NumberFormatter.formatCount(FantasyState.getInstance().getTaskTime()));
                UIUtils.setText(bonousUnitText, NumberFormatter.getWanSuffix(FantasyState.getInstance().getTaskTime()));
            }
        }
        UIUtils.setViewVisibility(plusCoinContainer, GONE);
    }

    /**
     * Does nothing unless the amount is above zero, this view is visible and the activity config
     * exists with bonus enabled. The sound plays before the Lottie null check, so it can play with
     * no animation following.
     */
    public void showObtainBonous(long bonous) {
        Logger.d("ObtainBonousView", "onObtainBonous is : " + bonous);
        if (bonous > 0 && getVisibility() == VISIBLE) {
            ActivityInfo activityRoom = FantasyState.getInstance().getActivityConfig();
            if (activityRoom == null || !activityRoom.isBonusEnabled()) {
                return;
            }
            FantasyController.getInstance().playSound(1032);
            if (lottieCoinView != null) {
                // Any exception from loop(false) is reported through Logger.throwException and the
                // animation setup still goes on.
                try {
                    lottieCoinView.loop(false);
                } catch (Exception e) {
                    Logger.throwException(e);
                }
                // The badge starts 10 dp below its rest position and fully transparent, then rises
                // to 0 while fading in.
                PropertyValuesHolder ph1 = PropertyValuesHolder.ofFloat("translationY", UIUtils.dip2Px(context, 10), 0);
                PropertyValuesHolder ph2 = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
                ObjectAnimator bonousAni = ObjectAnimator.ofPropertyValuesHolder(plusCoinContainer, ph1, ph2);
                bonousAni.setDuration(600);
                bonousAni.setInterpolator(PathInterpolatorCompat.create(0.14f, 1f, 0.34f, 1f));

                // Started only from the badge rise's end listener, after a further 1000 ms. When
                // it ends, the total is re-read so the displayed count changes only once the badge
                // has gone.
                ObjectAnimator fadeAni = ObjectAnimator.ofFloat(plusCoinContainer, "alpha", 1.0f, 0.0f);
                fadeAni.setDuration(150);
                fadeAni.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (bonousText != null) {
                            bonousText.setText(NumberFormatter.formatCount(FantasyState.getInstance().getTaskTime()));
                            UIUtils.setText(bonousUnitText, NumberFormatter.getWanSuffix(FantasyState.getInstance().getTaskTime()));
                        }
                        UIUtils.setViewVisibility(plusCoinContainer, GONE);
                    }
                });
                plusCoinText.setText(NumberFormatter.formatCountWithUnit(bonous));
                bonousAni.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        UIUtils.setViewVisibility(plusCoinContainer, VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Forces full opacity so the later fade always starts from 1.0.
                        plusCoinContainer.setAlpha(1.0f);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fadeAni.start();
                            }
                        }, 1000);
                    }
                });
                // Pulses the total to 1.2 times its size and back over 800 ms, so it outlasts the
                // 600 ms badge rise it plays with.
                PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f);
                PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f);
                ObjectAnimator bonlast = ObjectAnimator.ofPropertyValuesHolder(bonousContainer, scaleX, scaleY);
                bonlast.setDuration(800);
                final AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(bonousAni, bonlast);
                // start the bonus animations 600ms after the coin animation starts
                lottieCoinView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // The listener removes itself on the first start, so each call's set
                        // starts once and a later playAnimation does not restart it; every call
                        // adds its own new listener.
                        lottieCoinView.removeAnimatorListener(this);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animatorSet.start();
                            }
                        }, 600);
                    }
                });
                lottieCoinView.playAnimation();
            }

        }

    }

}
