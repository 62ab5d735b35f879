/*
 * Card view that runs one quiz question on screen. It picks a full or compact layout from the room
 * left under a 16:9 video, shows the title, question number and options, drives the countdown bar
 * and tip, and then swaps the options for results. setLiveRootView must come first, because it
 * creates the QuestionAdapter that onQuestionStart and onQuestionResult need. onQuestionStart
 * loads the round, enables answering and installs a countdown listener on FantasyController;
 * onQuestionResult disables answering and loads the answers; reset clears the listener, answers
 * and tip. show and hide animate the card in and out, guarded by the shown flag, and report height
 * and control changes to the live room view.
 */
package com.alvabex.feature.fantasy.feature.question;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.feature.fantasy.FantasyController;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.base.FantasyControlView;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.model.Question2;
import com.alvabex.feature.fantasy.request.EventManager;
import com.alvabex.feature.fantasy.utils.TimeFormatter;
import com.alvabex.feature.fantasy.widget.CountDownProgressBar;
import com.alvabex.feature.fantasy.widget.LineFadeInTextLayout;
import com.alvabex.feature.fantasy.widget.MeasureLinearLayoutManager;
import com.alvabex.feature.fantasy.widget.utils.TensionInterpolator;

import java.util.Locale;

public class TVQuestionView extends RelativeLayout implements QuestionContract {
    /**
     * Question time limit in ms, refreshed by updateDuration on each tick and used to scale
     * progress and tip timing; it stays zero until the first tick.
     */
    private long questionDuration;
    private Context context;
    private CountDownProgressBar progressBar;
    private TextView watchTip;
    private LineFadeInTextLayout titleFadeInLayout;
    private TextView titleView;
    private TextView numText;
    private TipView tipView;
    private RecyclerView optionList;
    private QuestionAdapter adapter;
    private FantasyControlView liveRoomView;
    private ImageView bulgeImage;
    private View card;
    private final String TAG = "TVQuestionView";
    private int screenHeight = 0;
    /**
     * Last formatted number text, kept so restoreQuestionNum can put it back after the watch hint
     * replaced it.
     */
    private String questionNumText;
    private boolean shown = false;
    /**
     * While true, numText holds the watch hint and updateQuestionNum leaves its text alone.
     */
    private boolean hintVisible = false;
    /**
     * Value shown as the question number; onQuestionStart sets it from the round's prize field.
     */
    private long questionId;
    private int aspectThresholdDp = 450;
    /**
     * Cached ratio of free height to the threshold; -1 means it is not yet computed.
     */
    private float aspectRatio = -1.0f;

    public TextView getWatchTip() {
        return watchTip;
    }

    @Override
    public void showWatchHint() {
        // Falls back to the bundled string when the setting is empty or null.
        String hint = FantasySettings.getInstance().watchTipText.getValue();
        if (TextUtils.isEmpty(hint)) {
            hint = getResources().getString(R.string.fantasy_watch_hint_text);
        }
        hintVisible = true;
        UIUtils.setViewVisibility(numText, VISIBLE);
        numText.setTextColor(getResources().getColor(R.color.fantasy_red1));
        numText.setText(hint);
    }

    public TVQuestionView(Context context) {
        super(context);
        initView(context);
    }

    public TVQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TVQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        screenHeight = UIUtils.getScreenHeight(context);
        // Field initialisers run before the constructor body, so isMinLayout already sees the
        // threshold and the -1 marker; the layout choice is then fixed for the view's life.
        int layoutId = isMinLayout() ? R.layout.fantasy_view_question_tv_min : R.layout.fantasy_view_question_tv;
        LayoutInflater.from(context).inflate(layoutId, this);
        progressBar = (CountDownProgressBar) findViewById(R.id.progress);
        card = findViewById(R.id.card);
        titleView = (TextView) findViewById(R.id.title);
        watchTip = (TextView) findViewById(R.id.watch_tip);
        bulgeImage = (ImageView) findViewById(R.id.bulge);
        numText = (TextView) findViewById(R.id.num_or_hint_text);
        tipView = (TipView) findViewById(R.id.time_up);
        titleFadeInLayout = (LineFadeInTextLayout) findViewById(R.id.title_fade_in_layout);
        // The title fades under a mask in the card background colour, 36 dp tall.
        titleFadeInLayout.setFadeMask(ContextCompat.getColor(context, R.color.fantasy_card_bg),
                (int) UIUtils.dip2Px(context, 36));
        optionList = (RecyclerView) findViewById(R.id.option_list);
        optionList.setLayoutManager(new MeasureLinearLayoutManager(context));
    }

    public void updateQuestionNum(long id) {
        // The number shows only for a positive id and a current result question whose
        // countDownTime is positive; otherwise numText is hidden.
        if (id > 0 && FantasyState.getInstance().getQuestion() != null && FantasyState.getInstance().getQuestion().countDownTime > 0) {
            UIUtils.setViewVisibility(numText, VISIBLE);
            String num = TimeFormatter.formatAmount(questionId);
            // Combines the formatted amount and its unit into the fantasy_question_num pattern.
            questionNumText = String.format(Locale.CHINA, context.getString(R.string.fantasy_question_num), num + TimeFormatter.formatAmountUnit(questionId));
            if (!hintVisible) {
                UIUtils.setText(numText, questionNumText);
            }
        } else {
            UIUtils.setViewVisibility(numText, GONE);
        }
    }

    @Override
    public void restoreQuestionNum() {
        // The hint flag is cleared first so that the updateQuestionNum call can write the number
        // text.
        hintVisible = false;
        numText.setTextColor(getResources().getColor(R.color.fantasy_question_num_color));
        UIUtils.setText(numText, questionNumText);
        updateQuestionNum(questionId);
    }

    @Override
    public void hideQuestionNum() {
        UIUtils.setViewVisibility(numText, GONE);
    }

    @Override
    public void setLiveRootView(FantasyControlView view) {
        this.liveRoomView = view;

        // A new adapter is built on each call, carrying the room view for the tap fallback and
        // this view's compact layout choice.
        adapter = new QuestionAdapter(context);
        adapter.setLiveRoomView(liveRoomView);
        adapter.setCompact(isMinLayout());
        optionList.setAdapter(adapter);
    }

    @Override
    public void reset() {
        // Cancels any running show or hide animation; transforms are restored only when shown, so
        // a hidden card keeps its shrunken, transparent values.
        animate().cancel();
        if (shown) {
            setScaleX(1f);
            setScaleY(1f);
            setTranslationY(0);
            setAlpha(1f);
        }
        if (adapter != null) {
            adapter.clearAnswers();
        }
        FantasyController.getInstance().setCountDownListener(null);
        progressBar.setVisibility(GONE);
        progressBar.setIsWarning(false);
        tipView.hide();
    }

    @Override
    public void show(Animator.AnimatorListener listener) {
        // When already shown, the end is reported at once with a null animator, so callers waiting
        // on the listener still proceed.
        if (shown) {
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
            return;
        }
        shown = true;
        setVisibility(VISIBLE);
        // Starts at half size, 160 dp lower and fully transparent, then springs to rest over 700
        // ms.
        setScaleX(0.5f);
        setScaleY(0.5f);
        setTranslationY(UIUtils.dip2Px(context, 160));
        setAlpha(0f);

        animate()
                .scaleY(1)
                .scaleX(1)
                .translationY(0)
                .alpha(1)
                .setDuration(700)
                .setInterpolator(new TensionInterpolator(1.8f))
                .setListener(listener)
                .start();

    }

    @Override
    public void hide() {
        if (!shown) {
            return;
        }
        shown = false;
        animate()
                .scaleY(0.5f)
                .scaleX(0.5f)
                .alpha(0f)
                .setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once hidden, the room view is told via -1 that no card height is in use,
                // fullscreen is toggled and the login button comes back.
                setVisibility(GONE);
                if (liveRoomView != null) {
                    liveRoomView.setProgress(-1);
                    liveRoomView.onFullscreenToggle();
                    liveRoomView.setLoginBtnVisibility(VISIBLE);
                }
            }
        }).setInterpolator(new TensionInterpolator(2)).start();

    }

    @Override
    public void onQuestionStart() {
        if (adapter == null) {
            return;
        }
        Question2 round = FantasyState.getInstance().getQuestion2();
        if (round == null) {
            return;
        }
        this.questionId = round.prize;
        updateQuestionNum(questionId);
        // selMo records 1 or 2 from isAnswerAllowed, read right after answering is enabled.
        FantasyState.getInstance().setAnswerEnabled(true);
        EventManager.getInstance().getQuestionEvent().selMo = FantasyState.getInstance().isAnswerAllowed() ? 1 : 2;
        setTitle(round.questionId, round.text);
        // Posted so it runs after layout, when card.getBottom() is measured; the room view gets
        // screen height minus card bottom, e.g. 1920 − 1100 = 820 px.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                titleFadeInLayout.startFadeIn();
                if (liveRoomView != null) {
                    liveRoomView.setProgress(screenHeight - card.getBottom());
                }
            }
        });
        EventManager.getInstance().getQuestionEvent().showT22 = System.currentTimeMillis();
        // Options load after the title, and only then is the countdown listener installed.
        adapter.loadRound();
        startCountDown();

    }


    private void setTitle(long index, String title) {
        if (index <= 0) {
            return;
        }
        if (title == null) {
            return;
        }
        // Tabs and line breaks become spaces, so (3, "Who\nwas") renders "3. Who was"; a null
        // title or non-positive index leaves the previous title.
        String text = title.replaceAll("[\r\n\t]", " ");
        titleView.setText(String.format(Locale.CHINA, "%d. %s", index, text.trim()));
    }


    private void startCountDown() {
        progressBar.setVisibility(VISIBLE);
        // With a non-zero life card count the card is animated in, playback pauses once it lands
        // and no progress bar shows; the listener captures this flag, so it holds for the whole
        // question.
        boolean isResurgenceCard = FantasyState.getInstance().getLifeCardCount() != 0;
        if (!isResurgenceCard) {

            progressBar.setVisibility(VISIBLE);
        } else {
            show(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (liveRoomView != null) {
                        liveRoomView.setPlaying(false);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // Hides the login button while the card animates in.
                    liveRoomView.setLoginBtnVisibility(GONE);
                }
            });
            progressBar.setVisibility(GONE);
        }
        // Each question replaces the single controller listener; reset() clears it.
        FantasyController.getInstance().setCountDownListener(new FantasyController.CountDownListener() {
            @Override
            public void onTick(long remainingMS) {
                if (!isResurgenceCard) {
                    updateDuration();
                    int remainSeconds = (int) (remainingMS / 1000);
                    updateCountdownTip(remainSeconds);
                }

            }

            @Override
            public void onProgress(float remainHeight) {
                if (!isResurgenceCard) {
                    // Progress fills as time runs down: with a 10000 ms limit and 2500 ms left it
                    // is 100 − 25 = 75.
                    progressBar.setProgress(100 - remainHeight / questionDuration * 100);
                }

            }

            @Override
            public void onSecondTick(int remainSeconds) {
                if (!isResurgenceCard) {
                    updateDuration();
                    updateCountdownTip(remainSeconds);
                }

            }

            @Override
            public void onFinish() {
                // When time runs out the room view hides its controls whatever the life card flag
                // is.
                liveRoomView.hideControls();
            }
        });
    }

    private void updateDuration() {
        Question2 question2 = FantasyState.getInstance().getQuestion2();
        if (question2 != null) {
            questionDuration = question2.timeLimitMs;
        } else {
            // Without a round the limit defaults to 30 seconds.
            questionDuration = 30 * 1000;
        }
    }

    private void updateCountdownTip(int remainSeconds) {
        // The tip appears once two seconds have passed: with a 10 s limit it shows from
        // remainSeconds 8 down, displaying remainSeconds + 1, so 9 first. From 2 down it also
        // vibrates for 200 ms and turns the bar to warning. onMuteToggle is called on every such
        // tick.
        if (remainSeconds <= questionDuration / 1000 - 2) {
            liveRoomView.onMuteToggle();
            UIUtils.setViewVisibility(tipView, VISIBLE);
            tipView.setCountingText(String.valueOf(remainSeconds + 1));
            tipView.setState(1027);
            if (remainSeconds <= 2) {
                FantasyController.getInstance().vibrate(context, 200);
                progressBar.setIsWarning(true);
            }
        } else {
            progressBar.setIsWarning(false);
            UIUtils.setViewVisibility(tipView, GONE);
        }
    }


    @Override
    public void onQuestionResult() {
        // Needs both the result question and the round; the title is set again from the round.
        Question2 question2 = FantasyState.getInstance().getQuestion2();
        if (FantasyState.getInstance().getQuestion() == null || question2 == null) {
            return;
        }
        setTitle(question2.questionId, question2.text);
        titleView.post(new Runnable() {
            @Override
            public void run() {
                if (liveRoomView != null) {
                    liveRoomView.setProgress(screenHeight - card.getBottom());
                }
            }
        });
        // Ends the title fade-in and closes answering before the adapter switches rows to results.
        titleFadeInLayout.endFadeIn();
        FantasyState.getInstance().setAnswerEnabled(false);
        if (adapter != null) {
            adapter.loadAnswers();
        }
    }

    @Override
    public void hideCountDown() {
        progressBar.setVisibility(GONE);
    }

    @Override
    public void setTipState(int state, boolean isAlone) {
        tipView.applyState(state, isAlone);
    }

    @Override
    public void hideTip() {
        tipView.hideWithScale();
    }

    // Compact layout when the space below a 16:9 video is smaller than aspectThresholdDp.
    private boolean isMinLayout() {
        // Computed once: screen height minus a full-width 16:9 video's height, divided by the
        // threshold in px. E.g. 1080×1920 leaves 1920 − 607.5 = 1312.5 px; with a 3× density the
        // threshold is 1350 px, the ratio is about 0.97, and the compact layout is chosen.
        if (aspectRatio == -1.0f) {
            int screenWidth = UIUtils.getScreenWidth(getContext());
            int screenHeight = UIUtils.getScreenHeight(getContext());
            aspectRatio = (screenHeight - 9.0f * screenWidth / 16.0f) / UIUtils.dip2Px(getContext(), aspectThresholdDp);
        }
        return !(aspectRatio >= 1.0f);
    }
}
