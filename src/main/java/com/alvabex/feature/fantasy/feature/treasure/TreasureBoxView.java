/*
 * Overlay for opening a treasure box tied to the current question, built on Lottie animations and
 * a delayed award request. Construction inflates the layout, shows the question id, schedules the
 * request and leaves the view invisible until playEntrance fades it in. Tapping the box starts a
 * shake animation. Whichever finishes second, the shake's first run or the request, switches to
 * the open animation, with dataReady and a non-null shakeAnimation as the shared flags. When the
 * open animation ends, the overlay detaches itself and showAwardResult picks a result screen from
 * awardType, reporting each step through EventReporter.
 */
package com.alvabex.feature.fantasy.feature.treasure;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.model.Question2;
import com.alvabex.feature.fantasy.model.TreasureChestResult;
import com.alvabex.feature.fantasy.request.BaseRequest;
import com.alvabex.feature.fantasy.request.FantasyApi;
import com.alvabex.feature.fantasy.utils.EventReporter;

import java.util.Locale;
import java.util.Random;

/**
 * 开宝箱的遮罩
 */
public class TreasureBoxView extends RelativeLayout {
    /**
     * Container that the shake and open animations are added to in turn; each phase detaches the
     * previous animation view before adding its own.
     */
    private ViewGroup headLayout;
    private Context context;
    /**
     * Idle animation from the layout; it is set to null once the shake replaces it.
     */
    private LottieAnimationView headAnimation;
    /**
     * Non-null only while the shake phase runs; the response callbacks test it to decide whether
     * to start opening themselves.
     */
    private LottieAnimationView shakeAnimation;
    /**
     * Non-null from the start of the open animation until it ends.
     */
    private LottieAnimationView openAnimation;
    private TreasureResultView resultView;
    private TextView emigrateText;
    private TextView descText;
    private ImageView openButton;
    private ImageView closeButton;
    private View background;
    /**
     * Cleared on the first open tap, so later taps on the box or the button do nothing.
     */
    private boolean canOpen = true;

    private int awardType; //1代表魔法卡，0代表啥都没有
    private int awardRarity;
    /**
     * Cash amount in hundredths: display and reporting divide it by 100, so 250 becomes 2.5.
     */
    private long awardAmount;
    private String awardImage;
    private String awardTitle;

    /**
     * Set by either response callback; the shake end listener reads it to choose between opening
     * and looping again.
     */
    private boolean dataReady; //数据请求已经返回
    /**
     * Passed unchanged to openTreasureChest.
     */
    private boolean forceRefresh = false; //是否强制刷新

    public TreasureBoxView(Context context) {
        super(context);
        init(context);
    }

    public TreasureBoxView(Context context, boolean forceRefresh) {
        super(context);
        this.forceRefresh = forceRefresh;
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.fantasy_view_treasure_box, this);
        background = findViewById(R.id.treasure_bg);
        headLayout = (ViewGroup) findViewById(R.id.treasure_head_layout);
        headAnimation = (LottieAnimationView) findViewById(R.id.treasure_head_lottie);
        emigrateText = (TextView) findViewById(R.id.treasure_emigrate_txt);
        descText = (TextView) findViewById(R.id.treasure_desc_txt);
        openButton = (ImageView) findViewById(R.id.open_treasure_box);
        closeButton = (ImageView) findViewById(R.id.treasure_close);
        resultView = new TreasureResultView(this.context);
        Paint textPaint = emigrateText.getPaint();
        if (null != textPaint) {
            textPaint.setFakeBoldText(true);
        }
        Question2 question = FantasyState.getInstance().getQuestion2();
        // With no current question, the id shown and requested is 0.
        long currentId = (null == question) ? 0 : question.questionId;
        String text =
                String.format(Locale.CHINA, this.context.getString(R.string.fantasy_treasure_box_question),
                        currentId);
        UIUtils.setText(emigrateText, text);


        closeButton.setOnClickListener(clickListener);
        openButton.setOnClickListener(clickListener);
        headLayout.setOnClickListener(clickListener);
        // Registering the listener on the root also makes the backdrop clickable, so taps there
        // are absorbed instead of reaching views below.
        setOnClickListener(clickListener);
        // The award request starts at construction, before any tap, so it can finish while the
        // entrance or the shake plays.
        loadAward(currentId);
        setVisibility(INVISIBLE);
    }

    /**
     * 获取奖励信息
     */
    private void loadAward(final long questionId) {
        // 随机延时后再请求开箱结果
        int chestDelay = FantasySettings.getInstance().chestDelay.getValue();
        Random r = new Random();
        // The delay is a random number of milliseconds in [0, chestDelay*1000): a chestDelay of 3
        // gives 0 to 2999 ms. chestDelay must be positive, because nextInt rejects a bound of zero
        // or less.
        int delay = r.nextInt(chestDelay * 1000);
        // The request runs from a Runnable posted to this view, so the delay counts from
        // construction, not from the tap.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                FantasyApi fantasyApi = new FantasyApi();
                fantasyApi.openTreasureChest(questionId, forceRefresh, new BaseRequest.ResultListener<TreasureChestResult>() {
                    @Override
                    public void onResult(TreasureChestResult result) {
                        // A null result leaves dataReady false, so a running shake keeps looping.
                        if (null == result) {
                            return;
                        }
                        awardType = result.treasure;
                        awardRarity = result.cardNum;
                        awardAmount = result.cashSum;
                        awardImage = result.imageUrl;
                        awardTitle = result.successText;
                        dataReady = true;
                        // If the shake has not started yet, its end listener makes the switch
                        // later, once it sees dataReady.
                        if (null != shakeAnimation) {
                            // 当前处于摇摇乐阶段，要开始转菊花
                            startOpenAnimation();
                        }
                    }

                    @Override
                    public void onEmpty() {
                        // An empty response counts as ready with nothing won, which
                        // showAwardResult renders as the nothing screen.
                        awardType = 0;
                        dataReady = true;
                        if (null != shakeAnimation) {
                            // 当前处于摇摇乐阶段，要开始转菊花
                            startOpenAnimation();
                        }
                    }
                });
            }
        }, delay);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null == view) {
                return;
            }
            int id = view.getId();
            // Closing cancels whichever animations exist and detaches the overlay from its parent.
            if (id == R.id.treasure_close) {
                if (null != headAnimation) {
                    headAnimation.cancelAnimation();
                }
                if (null != shakeAnimation) {
                    shakeAnimation.cancelAnimation();
                }
                if (null != openAnimation) {
                    openAnimation.cancelAnimation();
                }
                setVisibility(GONE);
                UIUtils.detachFromParent(TreasureBoxView.this);
            } else if (id == R.id.treasure_head_layout || id == R.id.open_treasure_box) {
                if (canOpen) {
                    startShakeAnimation();
                    reportOpenClick();
                    canOpen = false; // 摇摇乐过程中，不能重复点击开宝箱按钮
                }
            }
        }
    };

    // 播放弹出动效
    public void playEntrance() {
        // Any missing view aborts the entrance, leaving the overlay invisible.
        if (null == headLayout || null == headAnimation || null == emigrateText || null == descText
                || null == openButton || null == closeButton || null == background) {
            return;
        }
        setVisibility(VISIBLE);
        // Start values are set before the animators are built, so the first frame already shows
        // the collapsed head and transparent views.
        headLayout.setScaleX(0);
        headLayout.setScaleY(0);
        emigrateText.setAlpha(0f);
        descText.setAlpha(0f);
        openButton.setAlpha(0f);
        closeButton.setAlpha(0f);
        background.setAlpha(0f);

        ObjectAnimator emigrateAnim = ObjectAnimator.ofFloat(emigrateText, "alpha", 0f, 1f);
        ObjectAnimator descAnim = ObjectAnimator.ofFloat(descText, "alpha", 0f, 1f);
        ObjectAnimator openAnim = ObjectAnimator.ofFloat(openButton, "alpha", 0f, 1f);
        ObjectAnimator closeAnim = ObjectAnimator.ofFloat(closeButton, "alpha", 0f, 1f);
        ObjectAnimator bgAnim = ObjectAnimator.ofFloat(background, "alpha", 0f, 1f);

        PropertyValuesHolder scaleXValues = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder scaleYValues = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(headLayout, scaleXValues,
                scaleYValues);

        AnimatorSet set = new AnimatorSet();
        // All six animations run together over 350 ms: the head scales up from 0 while the texts,
        // buttons and backdrop fade in.
        set.playTogether(emigrateAnim, descAnim, openAnim, closeAnim, bgAnim, scaleAnim);
        set.setDuration(350);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                emigrateText.setAlpha(1f);
                descText.setAlpha(1f);
                openButton.setAlpha(1f);
                closeButton.setAlpha(1f);
                background.setAlpha(1f);
                headLayout.setScaleX(1f);
                headLayout.setScaleY(1f);
            }
        });
        set.start();
        reportBoxShow();

    }

    // 开始开宝箱的摇摇乐动画，此时仍旧在请求开箱，后端返回，则将摇摇乐转菊花
    private void startShakeAnimation() {
        // The idle head animation is removed for good; headAnimation stays null after this.
        if (null != headAnimation) {
            headAnimation.cancelAnimation();
            UIUtils.detachFromParent(headAnimation);
            headAnimation = null;
        }

        // The null check keeps a repeat call from building a second shake view.
        if (null == shakeAnimation) {
            shakeAnimation = new LottieAnimationView(context);
            ViewGroup.LayoutParams params =
                    new ViewGroup.LayoutParams((int) UIUtils.dip2Px(context, 240),
                            (int) UIUtils.dip2Px(context, 240));
            shakeAnimation.setLayoutParams(params);
            headLayout.addView(shakeAnimation);
            try {
                shakeAnimation.setImageAssetsFolder("fantasy/treasureshake/images");
                shakeAnimation.setAnimation("fantasy/treasureshake/treasure_shake.json");
                // The first run plays once, so its end listener can check whether the award has
                // arrived.
                shakeAnimation.loop(false);
            } catch (Exception e) {
                // Asset load failures are passed to Logger.throwException, and the view is still
                // added and played.
                Logger.throwException(e);
            }

            shakeAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (dataReady) {
                        // 请求已经返回回来，此时摇摇乐阶段已过去，开始转开箱菊花
                        startOpenAnimation();
                    } else {
                        // 请求没回来，继续摇宝箱
                        shakeAnimation.loop(true);
                        // After this restart the shake repeats, and the switch to opening comes
                        // from the response callback, which finds shakeAnimation still set.
                        shakeAnimation.playAnimation();
                    }
                }
            });
            shakeAnimation.playAnimation();
            // The question text, description and open button are hidden while shaking; the close
            // button stays visible so the overlay can still be dismissed.
            UIUtils.setViewVisibility(emigrateText, INVISIBLE);
            UIUtils.setViewVisibility(descText, INVISIBLE);
            UIUtils.setViewVisibility(openButton, INVISIBLE);
        }
    }

    // 开箱请求数据已返回，开始展示转开箱动画
    private void startOpenAnimation() {
        // Setting shakeAnimation to null also tells later response callbacks that the shake phase
        // is over.
        if (null != shakeAnimation) {
            shakeAnimation.cancelAnimation();
            UIUtils.detachFromParent(shakeAnimation);
            shakeAnimation = null;
        }

        // Both the response callbacks and the shake end listener can call this; the null check
        // keeps a second call from starting another open animation.
        if (null == openAnimation) {
            openAnimation = new LottieAnimationView(context);
            ViewGroup.LayoutParams params =
                    new ViewGroup.LayoutParams((int) UIUtils.dip2Px(context, 240),
                            (int) UIUtils.dip2Px(context, 240));
            openAnimation.setLayoutParams(params);
            headLayout.addView(openAnimation);
            try {
                openAnimation.setImageAssetsFolder("fantasy/treasureopen/images");
                openAnimation.setAnimation("fantasy/treasureopen/treasure_open.json");
                openAnimation.loop(false);
            } catch (Exception e) {
                Logger.throwException(e);
            }

            openAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // On completion the open view and then the overlay itself are detached, and
                    // only after that is the award screen requested.
                    openAnimation.cancelAnimation();
                    UIUtils.detachFromParent(openAnimation);
                    openAnimation = null;
                    setVisibility(GONE);
                    UIUtils.detachFromParent(TreasureBoxView.this);
                    showAwardResult();
                }
            });
            openAnimation.playAnimation();

        }
    }

    // 展示奖励结果
    private void showAwardResult() {
        if (null == context) {
            return;
        }
        if (null == resultView) {
            resultView = new TreasureResultView(context);
        }
        // awardType 1 is a card, 2 is cash, and 0 or any other value gives the nothing screen;
        // each branch reports its kind through reportBoxClick.
        switch (awardType) {
            case 1:
                // Without an image URL the card screen falls back to the bundled card drawable; in
                // both branches an empty awardTitle is replaced by the default card title.
                if (TextUtils.isEmpty(awardImage)) {
                    // 无图，进行替换
                    String title = TextUtils.isEmpty(awardTitle)?
                            context.getString(R.string.fantasy_treasure_find_card)
                            : awardTitle;
                    String desc = context.getString(R.string.fantasy_treasure_card_use_tip);
                    resultView.showResult(title, desc, context.getString(R.string.fantasy_treasure_card_button), R.drawable.fantasy_treasure_card);
                } else {
                    String title = (!TextUtils.isEmpty(awardTitle)) ? awardTitle :
                            context.getString(R.string.fantasy_treasure_find_card);
                    resultView.showResult(title, context.getString(R.string.fantasy_treasure_card_use_tip), context.getString(R.string.fantasy_treasure_card_button), awardImage);
                }
                reportBoxClick("card");
                break;
            case 2:
                // Cash of zero or less is shown and reported as nothing.
                if (awardAmount <= 0) {
                    resultView.showResult(context.getString(R.string.fantasy_treasure_nothing_title), context.getString(R.string.fantasy_treasure_nothing_desc), context.getString(R.string.fantasy_treasure_nothing_button), R.drawable.fantasy_treasure_nothing);
                    reportBoxClick("nothing");
                } else {
                    // The default title puts the amount in whole units between two string
                    // resources: an awardAmount of 250 reads as 2.5, and 100 reads as 1.0.
                    String defaultAward = context.getString(R.string.fantasy_treasure_you_find)
                            + String.valueOf(awardAmount / 100f)
                            + context.getString(R.string.fantasy_treasure_find_money);
                    // These branches differ only in the image: the bundled money drawable when no
                    // URL is given, otherwise awardImage.
                    if (TextUtils.isEmpty(awardImage)) {
                        String title = (!TextUtils.isEmpty(awardTitle)) ? awardTitle
                                : defaultAward;
                        String desc = context.getString(R.string.fantasy_treasure_draw_money_tip);
                        resultView.showResult(title, desc, context.getString(R.string.fantasy_treasure_share_desc), R.drawable.fantasy_treasure_money);
                    } else {
                        String title = (!TextUtils.isEmpty(awardTitle)) ? awardTitle
                                : defaultAward;
                        String desc = context.getString(R.string.fantasy_treasure_draw_money_tip);
                        resultView.showResult(title, desc, context.getString(R.string.fantasy_treasure_share_desc), awardImage);
                    }
                    reportBoxClick("money");
                }
                break;
            case 0:
            default:
                resultView.showResult(context.getString(R.string.fantasy_treasure_nothing_title), context.getString(R.string.fantasy_treasure_nothing_desc), context.getString(R.string.fantasy_treasure_nothing_button), R.drawable.fantasy_treasure_nothing);
                reportBoxClick("nothing");
                break;
        }
    }

    /**
     * Skipped when there is no current question or activity config; otherwise it sends the
     * question id and the activity id.
     */
    private void reportBoxShow() {
        Question2 question = FantasyState.getInstance().getQuestion2();
        if (null == question || FantasyState.getInstance().getActivityConfig() == null) {
            return;
        }
        EventReporter.reportEvent("boxes_show","item_num", "" + question.questionId,
                "million_pound_id", "" + FantasyState.getInstance().getActivityConfig().activityId);
    }

    private void reportBoxClick(String type) {
        Question2 question = FantasyState.getInstance().getQuestion2();
        if (null == question || FantasyState.getInstance().getActivityConfig() == null) {
            return;
        }
        // The award field is awardAmount divided by 100, so 250 is sent as 2.5.
        float award = (float) awardAmount/100f;
        EventReporter.reportEvent("boxes_click","item_num", "" + question.questionId,
                "million_pound_id", "" + FantasyState.getInstance().getActivityConfig().activityId,
                "type", type,
                "award", "" + award);
    }

    /**
     * Reported only for the first open tap, since canOpen is cleared right after it.
     */
    private void reportOpenClick() {
        Question2 question = FantasyState.getInstance().getQuestion2();
        if (null == question || FantasyState.getInstance().getActivityConfig() == null) {
            return;
        }
        EventReporter.reportEvent("boxes_open_click","item_num", "" + question.questionId,
                "million_pound_id", "" + FantasyState.getInstance().getActivityConfig().activityId);
        
    }

    /**
     * Unlike the close button, this hides and detaches the overlay without cancelling running
     * animations.
     */
    public void hide() {
        setVisibility(GONE);
        UIUtils.detachFromParent(this);
    }
}
