/*
 * Drives the question card of a quiz screen: a numbered title, an option list in a RecyclerView, a
 * countdown bar, a time-up tip and an optional all-answer result block. setLiveRootView must run
 * first, because it picks the adapter by host type, and most other methods either branch on that
 * adapter or call the host without a null check. With a GuideLiveRootView host, showQuestion and
 * updateQuestion fill QuestionAdapter2 from sample questions built in createQuestion2 and
 * createQuestion. With any other host, onQuestionStart and onQuestionResult read the live question
 * from FantasyState and drive QuestionAdapter. cardShown guards the show and hide animations,
 * watchHintShown decides whether the hint or the question-number text owns numOrHintText, and
 * countdown ticks arrive through the FantasyController listener installed by startCountDown and
 * removed in reset.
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
import com.alvabex.feature.fantasy.feature.GuideLiveRootView;
import com.alvabex.feature.fantasy.model.Question;
import com.alvabex.feature.fantasy.model.Question2;
import com.alvabex.feature.fantasy.model.QuestionOption;
import com.alvabex.feature.fantasy.request.EventManager;
import com.alvabex.feature.fantasy.utils.TimeFormatter;
import com.alvabex.feature.fantasy.widget.CountDownProgressBar;
import com.alvabex.feature.fantasy.widget.IndividualQuestionLayout;
import com.alvabex.feature.fantasy.widget.LineFadeInTextLayout;
import com.alvabex.feature.fantasy.widget.MeasureLinearLayoutManager;
import com.alvabex.feature.fantasy.widget.utils.TensionInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QuestionView extends RelativeLayout implements QuestionContract {
    private CountDownProgressBar countDownProgressBar;
    private View cardView;
    private ImageView fakeAuthorIcon;
    private TextView titleView;
    private TextView numOrHintText;
    private ImageView bulgeView;
    private LineFadeInTextLayout titleFadeInLayout;
    private RecyclerView optionList;
    private TipView timeUpTip;
    private IndividualQuestionLayout allAnswerResult;
    private RecyclerView.Adapter adapter;
    // layout attr
    private int screenHeight = 0;
    /**
     * Dereferenced without a null check in hide, onCountDownTick, the title posts and the
     * countdown finish.
     */
    private FantasyControlView liveRootView;
    // status
    private boolean cardShown = false;
    /**
     * Set from the live question in onQuestionStart and read by refreshQuestionNum when it builds
     * the amount text.
     */
    private long prize;
    /**
     * Last formatted question-number text; restoreQuestionNum puts it back after the watch hint.
     */
    private String questionNumText;
    /**
     * While true, refreshQuestionNum still formats questionNumText but leaves the hint on screen.
     */
    private boolean watchHintShown = false;
    private Context context;

    public QuestionView(Context context) {
        super(context);
        initView(context);
    }

    public QuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        screenHeight = UIUtils.getScreenHeight(context);
        LayoutInflater.from(context).inflate(R.layout.fantasy_view_question, this);
        countDownProgressBar = findViewById(R.id.progress);
        cardView = findViewById(R.id.card);
        titleView = findViewById(R.id.title);
        bulgeView = findViewById(R.id.bulge);
        fakeAuthorIcon = findViewById(R.id.fake_author_icon);
        numOrHintText = findViewById(R.id.num_or_hint_text);
        timeUpTip = findViewById(R.id.time_up);
        titleFadeInLayout = findViewById(R.id.title_fade_in_layout);
        // Masks the fade-in with the card background color over a 36 dp band, so the title appears
        // to emerge from the card.
        titleFadeInLayout.setFadeMask(ContextCompat.getColor(this.context, R.color.fantasy_card_bg), (int) UIUtils.dip2Px(this.context, 36f));
        optionList = findViewById(R.id.option_list);
        optionList.setLayoutManager(new MeasureLinearLayoutManager(this.context));
        allAnswerResult = findViewById(R.id.all_answer_result);
    }

    /**
     * The text from settings wins unless it is null or empty, in which case the string resource is
     * used. Setting the flag first stops later refreshQuestionNum calls from overwriting the hint.
     */
    @Override
    public void showWatchHint() {
        String watchText = FantasySettings.getInstance().watchTipText.getValue();
        String tipText = TextUtils.isEmpty(watchText) ? getResources().getString(R.string.fantasy_watch_hint_text) : watchText;

        watchHintShown = true;
        UIUtils.setViewVisibility(numOrHintText, VISIBLE);
        numOrHintText.setTextColor(getResources().getColor(R.color.fantasy_red1));
        numOrHintText.setText(tipText);
    }

    /**
     * The argument decides only whether the line is shown at all; the amount text is built from
     * the prize field, which onQuestionStart sets to the same value just before calling.
     */
    public void refreshQuestionNum(long prize) {
        if (prize > 0 && FantasyState.getInstance().getActivityConfig() != null && FantasyState.getInstance().getActivityConfig().isBonusEnabled()) {
            UIUtils.setViewVisibility(numOrHintText, VISIBLE);
            String count = TimeFormatter.formatAmount(this.prize);
            try {
                // A format failure is swallowed, leaving the earlier questionNumText and the
                // current text in place.
                questionNumText = String.format(Locale.CHINA, context.getString(R.string.fantasy_question_num), count + TimeFormatter.formatAmountUnit(this.prize));
                if (!watchHintShown) {
                    UIUtils.setText(numOrHintText, questionNumText);
                }
            } catch (Throwable ex) {
            }
        } else {
            UIUtils.setViewVisibility(numOrHintText, GONE);
        }
    }

    /**
     * An empty or null question hides the whole result block instead of showing a blank one.
     */
    private void setAllAnswerQuestion(String question) {
        if (!TextUtils.isEmpty(question)) {
            UIUtils.setViewVisibility(allAnswerResult, VISIBLE);
            allAnswerResult.setQuestion(question);
        } else {
            UIUtils.setViewVisibility(allAnswerResult, GONE);
        }
    }

    /**
     * Counts below 10000 print as they are; larger ones are divided by 10000 and given two
     * decimals plus a suffix, e.g. 123456 becomes "12.35" with the suffix. Any exception leaves
     * the block showing its previous result.
     */
    private void setAllAnswerResult(long welcome1, long progress1, long escape1) {
        try {
            String welcome, progress, escape, welcomeString, progressString, escapeString;

            if (welcome1 < 10000) {
                welcome = String.valueOf(welcome1);
            } else {
                welcome = String.format(Locale.CHINA, "%.2f", welcome1 / 10000d) + "万";
            }

            if (progress1 < 10000) {
                progress = String.valueOf(progress1);
            } else {
                progress = String.format(Locale.CHINA, "%.2f", progress1 / 10000d) + "万";
            }

            if (escape1 < 10000) {
                escape = String.valueOf(escape1);
            } else {
                escape = String.format(Locale.CHINA, "%.2f", escape1 / 10000d) + "万";
            }

            welcomeString = String.format(Locale.CHINA, context.getString(R.string.fantasy_all_answer_result_correct), welcome);
            progressString = String.format(Locale.CHINA, context.getString(R.string.fantasy_all_answer_result_relife), progress);
            escapeString = String.format(Locale.CHINA, context.getString(R.string.fantasy_all_answer_result_error), escape);
            allAnswerResult.setResult(welcomeString, progressString, escapeString);
        } catch (Throwable ex) {
        }
    }

    /**
     * Clears the flag and color before refreshQuestionNum, so that call can write the number text
     * again and can still hide the line if the prize or config no longer qualifies.
     */
    @Override
    public void restoreQuestionNum() {
        watchHintShown = false;
        numOrHintText.setTextColor(getResources().getColor(R.color.fantasy_question_num_color));
        UIUtils.setText(numOrHintText, questionNumText);
        refreshQuestionNum(prize);
    }

    @Override
    public void hideQuestionNum() {
        UIUtils.setViewVisibility(numOrHintText, GONE);
    }

    /**
     * Replaces any previous adapter, so the options and answer state of the old mode are dropped.
     */
    @Override
    public void setLiveRootView(FantasyControlView root) {
        liveRootView = root;
        if (this.liveRootView instanceof GuideLiveRootView) {
            adapter = new QuestionAdapter2(context);
            ((QuestionAdapter2) adapter).setHost(liveRootView);
        } else {
            adapter = new QuestionAdapter(context);
            ((QuestionAdapter) adapter).setLiveRoomView(liveRootView);
        }
        optionList.setAdapter(adapter);
    }

    @Override
    public void reset() {
        // Cancels a running show/hide animation. cardShown is left as it is, so a card cut off
        // while coming in is put in place at once.
        animate().cancel();
        if (cardShown) {
            setScaleX(1f);
            setScaleY(1f);
            setTranslationY(0);
            setAlpha(1f);
        }
        // Clears the adapter's state for its mode, then detaches the countdown listener so later
        // ticks no longer reach this view.
        if (adapter instanceof QuestionAdapter2) {
            ((QuestionAdapter2) adapter).clearBundle();
        } else if (adapter instanceof QuestionAdapter) {
            ((QuestionAdapter) adapter).clearAnswers();
        }
        FantasyController.getInstance().setCountDownListener(null);
        countDownProgressBar.setVisibility(GONE);
        countDownProgressBar.setIsWarning(false);
        timeUpTip.hide();
    }

    /**
     * When the card is already shown, the listener gets onAnimationEnd(null) at once, so listeners
     * must accept a null animator. setListener replaces the listener left from an earlier hide,
     * and a null listener clears it.
     */
    @Override
    public void show(Animator.AnimatorListener animatorListener) {
        if (cardShown) {
            if (animatorListener != null) {
                animatorListener.onAnimationEnd(null);
            }
            return;
        }

        cardShown = true;

        setVisibility(VISIBLE);
        // Starts at half size, 160 dp lower and transparent, then animates to rest over 700 ms.
        setScaleX(0.5F);
        setScaleY(0.5F);
        setTranslationY(UIUtils.dip2Px(context, 160));
        setAlpha(0F);

        animate()
                .scaleY(1F)
                .scaleX(1F)
                .translationY(0F)
                .alpha(1F)
                .setDuration(700)
                .setInterpolator(new TensionInterpolator(1.8f))
                .setListener(animatorListener)
                .start();
    }

    /**
     * The fake author icon is hidden even when the card is not shown.
     */
    @Override
    public void hide() {
        UIUtils.setViewVisibility(fakeAuthorIcon, GONE);

        if (!cardShown) {
            return;
        }

        cardShown = false;

        animate()
                .scaleY(.5f)
                .scaleX(.5f)
                .alpha(0F)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(GONE);
                        liveRootView.setProgress(-1);
                        liveRootView.onFullscreenToggle();
                        liveRootView.setLoginBtnVisibility(VISIBLE);
                    }
                })
                .setInterpolator(new TensionInterpolator(2f))
                .start();
    }

    /**
     * A null live question makes this a no-op. Otherwise it refreshes the prize line, marks the
     * question as showing, sets questionType to 1 in team mode and to 2 otherwise, records the
     * show time, loads the round and starts the countdown.
     */
    @Override
    public void onQuestionStart() {
        if (!(adapter instanceof QuestionAdapter)) {
            // this method is for normal question mode
            return;
        }
        Question2 question = FantasyState.getInstance().getQuestion2();
        if (question != null) {
            prize = question.prize;
            refreshQuestionNum(prize);
            setAllAnswerQuestion(question.typeHint);

            FantasyState.getInstance().setQuestionShowing(true);
            EventManager.getInstance().getQuestionEvent().questionType = FantasyState.getInstance().isTeamMode() ? 1 : 2;
            setTitle(question.questionId, question.text);
            // Posted so the fade-in and the getBottom reading run after the new title has been
            // laid out, when the card height reflects its line count.
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    titleFadeInLayout.startFadeIn();
                    liveRootView.setProgress(screenHeight - cardView.getBottom());
                }
            });
            EventManager.getInstance().getQuestionEvent().showT11 = System.currentTimeMillis();
            ((QuestionAdapter) adapter).loadRound();

            startCountDown();

        }
    }

    /**
     * Guide mode only. Round 0 also shows the fake author icon, and round 1 additionally starts a
     * 30000 ms controller countdown along with the local countdown listener.
     */
    public void showQuestion(int round) {
        if (adapter instanceof QuestionAdapter2) {
            final Question2 question = createQuestion2(round);

            if (question != null) {
                if (round == 0) {
                    UIUtils.setViewVisibility(fakeAuthorIcon, VISIBLE);
                }
                bulgeView.setBackgroundResource(R.drawable.fantasy_cardbulge);
                setTitle(question.questionId, question.text);
                titleView.post(new Runnable() {
                    @Override
                    public void run() {
                        titleFadeInLayout.startFadeIn();
                        liveRootView.setProgress(screenHeight - cardView.getBottom());
                    }
                });

                ((QuestionAdapter2)adapter).setQuestionInfo(question);

                if (round == 1) {
                    startCountDown();
                    FantasyController.getInstance().startCountdown(30000);
                }
            }
        }
    }

    /**
     * Round 0 builds three options with texts from i+2 plus a suffix, index 2 right, ids 100000,
     * 200000 and 300000. Any other round builds 55, 56 and 57 with index 1 right and ids 10000,
     * 20000 and 30000.
     */
    Question2 createQuestion2(int round) {
        Question2 question = new Question2();
        List<QuestionOption> options = new ArrayList<>();

        if (round == 0) {
            for (int i = 0; i < 3; i++) {
                QuestionOption option = new QuestionOption();
                option.right = i == 2;
                option.text = String.valueOf(i + 2) + "个";
                option.optionId = (i + 1)*100000;
                options.add(option);
            }
            question.questionId = 1;
            question.text = "一年有几个季节？";
            question.options = options;
        } else {
            for (int i = 0; i < 3; i++) {
                QuestionOption option = new QuestionOption();
                option.right = i == 1;
                option.text = String.valueOf((55 + i));
                option.optionId = (i+1)*10000;
                options.add(option);
            }
            question.questionId = 2;
            question.text = "中国有多少个民族？";
            question.options = options;
        }
        return question;
    }

    /**
     * Skipped when the serial is not positive or the title is null. Returns, newlines and tabs
     * become spaces and the result is trimmed, so serial 2 with "abc\n" shows "2. abc".
     */
    private void setTitle(long serial, String title) {
        if (serial > 0 && title != null) {
            title = title.replaceAll("[\r\n\t]", " ");
            titleView.setText(String.format(Locale.CHINA, "%d. %s", serial, title.trim()));
        }
    }

    /**
     * The count is skipped only in normal mode with a nonzero relive count. In that case the card
     * is shown and the bar hidden, and the listener ignores ticks and progress, but onFinish still
     * hides the host's controls.
     */
    private void startCountDown() {
        countDownProgressBar.setVisibility(VISIBLE);
        boolean skipCount = false;
        if (!(adapter instanceof QuestionAdapter2)) {
            skipCount = FantasyState.getInstance().getReliveCount() != 0;
        }
        if (!skipCount) {
            countDownProgressBar.setVisibility(VISIBLE);
        } else {
            show(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    liveRootView.setLoginBtnVisibility(GONE);
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (liveRootView != null) {
                        liveRootView.setPlaying(false);
                    }
                };
            });
            countDownProgressBar.setVisibility(GONE);
        }
        final boolean finalSkip = skipCount;
        FantasyController.getInstance().setCountDownListener(new FantasyController.CountDownListener() {
            @Override
            public void onTick(long time) {
                if (!finalSkip) {
                    // Integer division truncates, so 8999 ms becomes 8 seconds.
                    int lefSec = (int) (time / 1000);
                    onCountDownTick(lefSec);
                }
            }

            @Override
            public void onProgress(float progress) {
                if (!finalSkip) {
                    // A progress of 5000 sets the bar to 50.
                    countDownProgressBar.setProgress(100F - (progress / 100F));
                }
            }

            @Override
            public void onSecondTick(int sec) {
                if (!finalSkip) {
                    onCountDownTick(sec);
                }
            }

            @Override
            public void onFinish() {
                liveRootView.hideControls();
            }
        });
    }

    /**
     * In the last 8 seconds, every tick calls the host's mute toggle and shows the tip with sec+1,
     * so sec 5 shows "6". At 2 or below it also vibrates for 200 ms and turns on the warning
     * style. Above 8 it clears the warning and hides the tip.
     */
    private void onCountDownTick(int sec) {
        if (sec <= 8) {
            liveRootView.onMuteToggle();
            UIUtils.setViewVisibility(timeUpTip, VISIBLE);
            timeUpTip.setCountingText(String.valueOf(sec + 1));
            timeUpTip.setState(1027);
            if (sec <= 2) {
                FantasyController.getInstance().vibrate(context, 200L);
                countDownProgressBar.setIsWarning(true);
            }
        } else {
            countDownProgressBar.setIsWarning(false);
            UIUtils.setViewVisibility(timeUpTip, GONE);
        }
    }

    /**
     * Needs both question objects from FantasyState. It ends the title fade-in, marks the question
     * as no longer showing, loads answers in normal mode and shows the result counts only when the
     * type hint is non-empty.
     */
    @Override
    public void onQuestionResult() {
        Question2 question2 = FantasyState.getInstance().getQuestion2();
        Question question = FantasyState.getInstance().getQuestion();
        if (question != null && question2 != null) {
            setTitle(question2.questionId, question2.text);
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    liveRootView.setProgress(screenHeight - cardView.getBottom());
                }
            });
            titleFadeInLayout.endFadeIn();
            FantasyState.getInstance().setQuestionShowing(false);
            if (adapter instanceof QuestionAdapter) {
                ((QuestionAdapter) adapter).loadAnswers();
            }
            if (!TextUtils.isEmpty(question.questionTypeHint)) {
                UIUtils.setViewVisibility(allAnswerResult, VISIBLE);

                setAllAnswerResult(question.allRightUsers, question.useLifeUsers, question.allWrongUsers);
            } else {
                UIUtils.setViewVisibility(allAnswerResult, GONE);
            }

        }
    }

    /**
     * Guide mode only. The title comes from createQuestion2 and the answer statistics from
     * createQuestion for the same round.
     */
    public void updateQuestion(int round) {
        if (adapter instanceof QuestionAdapter2) {
            final Question2 question = createQuestion2(round);
            setTitle(question.questionId, question.text);
            UIUtils.setViewVisibility(fakeAuthorIcon, VISIBLE);
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    liveRootView.setProgress(screenHeight - cardView.getBottom());
                }
            });
            ((QuestionAdapter2)adapter).setQuestionBundle(createQuestion(round));
        }
    }

    /**
     * Always false in normal mode.
     */
    public boolean canSelectOption() {
        return adapter instanceof QuestionAdapter2 && ((QuestionAdapter2)adapter).canSelectOption();
    }

    /**
     * For each round the three percents add up to 1.0 (0.22 + 0.12 + 0.66 and 0.10 + 0.78 + 0.12).
     * Round 0 ids come from (i+10)*200000, giving 2000000, 2200000 and 2400000; the other round
     * uses 10000, 20000 and 30000.
     */
    Question createQuestion(int round) {
        Question question = new Question();
        List<QuestionOption> options = new ArrayList<>();
        if (round == 0) {
            for (int i = 0; i < 3; i++) {
                QuestionOption option = new QuestionOption();
                option.right = i == 2;
                option.text = String.valueOf(i + 2) + "个";
                switch (i) {
                    case 0:
                        option.choosenUsers = 1043;
                        option.percent = 0.22f;
                        break;
                    case 1:
                        option.choosenUsers = 530;
                        option.percent = 0.12f;
                        break;
                    case 2:
                        option.choosenUsers = 10430;
                        option.percent = 0.66f;
                        break;
                }
                option.optionId = (i + 10)*200000;
                options.add(option);
            }
        } else {
            for (int i = 0; i < 3; i++) {
                QuestionOption option = new QuestionOption();
                option.right = i == 1;
                option.text = String.valueOf((55 + i));

                switch (i) {
                    case 0:
                        option.choosenUsers = 1231;
                        option.percent = 0.10f;
                        break;
                    case 1:
                        option.choosenUsers = 8880;
                        option.percent = 0.78f;
                        break;
                    case 2:
                        option.choosenUsers = 1280;
                        option.percent = 0.12f;
                        break;
                }
                option.optionId = (i+1)*10000;
                options.add(option);
            }
        }

        question.optionList = options;
        return  question;
    }

    @Override
    public void hideCountDown() {
        countDownProgressBar.setVisibility(GONE);
    }

    @Override
    public void setTipState(int countingIntro, boolean isFull) {
        timeUpTip.applyState(countingIntro, isFull);
    }

    @Override
    public void hideTip() {
        timeUpTip.hideWithScale();
    }
}
