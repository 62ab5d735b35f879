/*
 * Central singleton that links the live quiz room to the views. Live-manager callbacks arrive
 * through the FantasyView methods and are passed on to every registered listener; some of them
 * first update the shared FantasyState and EventManager data. Timed work goes through a
 * WeakHandler whose messages 1024 to 1027 chain the end of a countdown into an automatic answer
 * submission and the delayed display of a result. startCountdown drives a ValueAnimator for smooth
 * progress and a one-second CountdownTimer for the CountDownListener. Removing the last listener
 * tears down the room, the shared state, the sound player and the singleton itself.
 */
package com.alvabex.feature.fantasy;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Message;
import android.os.Vibrator;
import android.view.animation.LinearInterpolator;

import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.feature.fantasy.base.FantasyControlView;
import com.alvabex.feature.fantasy.base.FantasyView;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.model.AnswerResult;
import com.alvabex.feature.fantasy.model.CommentBrowResult;
import com.alvabex.feature.fantasy.model.CommentResult;
import com.alvabex.feature.fantasy.model.IndexInfo;
import com.alvabex.feature.fantasy.model.Question;
import com.alvabex.feature.fantasy.model.Question2;
import com.alvabex.feature.fantasy.model.QuestionOption;
import com.alvabex.feature.fantasy.model.UserInfo2;
import com.alvabex.feature.fantasy.request.EventManager;
import com.alvabex.feature.fantasy.request.FantasyLiveManager;
import com.alvabex.feature.fantasy.utils.CountdownTimer;
import com.alvabex.feature.fantasy.utils.EventReporter;
import com.alvabex.feature.fantasy.utils.FantasyLogger;
import com.alvabex.feature.fantasy.utils.MillionPoundStats;
import com.alvabex.feature.fantasy.utils.SoundPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 访问直播间信息，操作各类事务的核心类
 * 消息和事务全部从这里分发
 */

public class FantasyController implements WeakHandler.IHandler, FantasyView {

    /**
     * Wait before message 1025 asks the host to toggle its lock and show the result once the user
     * is out.
     */
    private static final int TIME_DELAY_FOR_SHOW_RESULT = 2400;
    /**
     * Wait after the countdown timer finishes before message 1027 runs the time-up submission
     * check.
     */
    private static final int TIME_DELAY_SUBMIT_TIME_UP = 1500;
    /**
     * Exclusive upper bound for the random delay before the automatic time-up answer: Math.random
     * gives a delay in [0, 3000) ms.
     */
    private static final int MAX_DELAY_FOR_SUBMIT_TIME_UP = 3000;

    // 消息处理器
    private final WeakHandler mHandler;
    // 静态实例
    private static FantasyController sInstance = null;
    //注册的监听者
    private final List<FantasyView> mListeners;
    /**
     * Host view that is told to toggle its lock and to show controls. It is set through setHost
     * and checked for null before every use.
     */
    private FantasyControlView mHost;
    /**
     * Set to null by release, so afterwards the sound methods return -1 or do nothing.
     */
    private SoundPlayer mSoundPlayer;

    /**
     * Receives the start, progress, second and finish callbacks from startCountdown, and may be
     * null.
     */
    private CountDownListener mCountDownListener;
    /**
     * Both countdown drivers are replaced on each startCountdown and cancelled by stopCountdown.
     */
    private ValueAnimator mCountDownAnimator;
    private CountdownTimer mCountDownTimer;

    //获取实例接口
    public static FantasyController getInstance() {
        // Creation is double-checked. Because release clears sInstance, a call after the last
        // listener is removed builds a fresh controller with a new handler and sound player.
        if (sInstance == null) {
            synchronized (FantasyController.class) {
                if (sInstance == null) {
                    sInstance = new FantasyController();
                }
            }
        }
        return sInstance;
    }

    private FantasyController() {
        mSoundPlayer = new SoundPlayer(FantasyHost.getApplication());
        // The handler delivers its messages back to handleMsg.
        mHandler = new WeakHandler(this);
        mListeners = new ArrayList<>();
    }

    public void addListener(FantasyView listener) {
        // Duplicates are not filtered, so a view added twice receives every callback twice.
        mListeners.add(listener);
    }

    public void removeListener(FantasyView listener) {
        mListeners.remove(listener);
        // Removing the last listener ends the whole session, and the next getInstance call yields
        // a new instance.
        if (mListeners.isEmpty()) {
            release();
        }
    }

    /**
     * Package-private, and mHost stays null until this is called.
     */
    void setHost(FantasyControlView host) {
        mHost = host;
    }

    /**
     * The controller registers itself with the live manager before entering the room and asking
     * for index info, so the callbacks these requests lead to can reach it.
     */
    public void startSession(long roomId) {
        //注册房间的listener
        FantasyLiveManager.getInstance().addListener(this);
        //请求进入房间
        FantasyLiveManager.getInstance().enterActivity(roomId);
        //获取指标信息
        FantasyLiveManager.getInstance().requestIndexInfo();
    }

    /**
     * Teardown order: detach from and close the live manager, reset the shared stats and state,
     * stop the countdown, drop pending handler messages so no delayed submit or result fires
     * later, free the sound player, and finally clear the singleton.
     */
    private void release() {
        //注销房间的listener
        FantasyLiveManager.getInstance().removeListener(this);
        //退出直播
        FantasyLiveManager.getInstance().exitLive();
        FantasyLiveManager.getInstance().onDestroy();
        //重置公共数据
        MillionPoundStats.reset();
        FantasyState.release();
        //停止倒计时
        stopCountdown();
        // A null token removes every pending callback and message, including 1024 to 1027.
        mHandler.removeCallbacksAndMessages(null);
        //清除引用
        if (mSoundPlayer != null) {
            mSoundPlayer.release();
            mSoundPlayer = null;
        }
        sInstance = null;
    }

    //region << 事件处理 >>
    // 消息处理事件
    @Override
    public void handleMsg(Message message) {
        // Message 1026 calls submitAnswer with onTimeUp true, which may re-post the same answer as
        // 1024 after a server-given delay. Message 1024 then submits with onTimeUp false, so that
        // answer cannot be delayed a second time.
        switch (message.what) {
            // 延迟提交答案
            case 1024:
                if (message.obj instanceof Question) {
                    submitAnswer((Question) message.obj, false);
                }
                break;

            // 显示结果
            case 1025:
                if (mHost != null) {
                    mHost.onLockToggle();
                }
                break;

            // 倒计时结束时代替用户提交答案
            case 1026:
                log("submitQuestionTimeUp");
                if (message.obj instanceof Question) {
                    submitAnswer((Question) message.obj, true);
                }
                break;

            // 倒计时结束
            case 1027:
                // The pending flag is cleared before checking whether an automatic answer is
                // needed.
                FantasyState.getInstance().setSubmitPending(false);
                trySubmitOnTimeUp();
                break;

            default:
                break;
        }
    }

    @Override
    public void onResult(boolean isOk, String message) {
        // This and the forwarding callbacks below hand the event to each non-null listener in
        // registration order.
        for (FantasyView listener : mListeners) {
            if (listener != null) {
                listener.onResult(isOk, message);
            }
        }

        // Reported after every result, whether isOk is true or false.
        MillionPoundStats.reportEnterOpen();
    }

    @Override
    public void onCancel() {
        for (FantasyView listener : mListeners) {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    @Override
    public void onReady() {
        for (FantasyView listener : mListeners) {
            if (listener != null) {
                listener.onReady();
            }
        }
    }

    @Override
    public void onHide() {
        log("onUpdateUserAuth");
        for (FantasyView listener : mListeners) {
            if (listener != null) {
                listener.onHide();
            }
        }
    }

    @Override
    public void onShow() {
        for (FantasyView listener : mListeners) {
            if (listener != null) {
                listener.onShow();
            }
        }
    }

    @Override
    public void onReset() {
        for (FantasyView listener : mListeners) {
            if (listener != null) {
                listener.onReset();
            }
        }
    }

    @Override
    public void onSeek() {
        for (FantasyView listener : mListeners) {
            if (listener != null) {
                listener.onSeek();
            }
        }
    }

    @Override
    public void onClose() {
        for (FantasyView listener : mListeners) {
            if (listener != null) {
                listener.onClose();
            }
        }
    }

    @Override
    public void onDismiss() {
        for (FantasyView listener : mListeners) {
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }

    @Override
    public void onInterrupted() {
        for (FantasyView listener : mListeners) {
            if (listener != null) {
                listener.onInterrupted();
            }
        }
    }



    @Override
    public void onStop() {
        for (FantasyView listener : mListeners) {
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    @Override
    public void onDataLoaded(CommentBrowResult info) {
        for (FantasyView listener : mListeners) {
            if (listener != null) {
                listener.onDataLoaded(info);
            }
        }
    }

    @Override
    public void onStateChanged(CommentResult comment) {
        for (FantasyView listener : mListeners) {
            if (listener != null) {
                listener.onStateChanged(comment);
            }
        }

        //评论成功上报
        if (comment != null && !comment.hasError() && comment.comment != null) {
            // Only a comment that arrived without error and with a comment body is reported,
            // tagged with the current task id and the entry source.
            EventReporter.reportEvent("rt_post_comment", "comment_id", String.valueOf(comment.comment.commentId),
                    "category_name", "million_pound", "oppo", MillionPoundStats.getOppo(),
                    "million_pound_id", String.valueOf(FantasyState.getInstance().getTaskId()),
                    "comment_text", comment.comment.content, "enter_from", MillionPoundStats.getEnterFrom());
        }
    }

    @Override
    public void onEvent(IndexInfo indexInfo) {
        for (FantasyView listener : mListeners) {
            if (listener != null) {
                listener.onEvent(indexInfo);
            }
        }
    }

    @Override
    public void onComplete() {
        // Grades the finished question from the shared state. The early returns below also skip
        // notifying the listeners.
        Question2 question = FantasyState.getInstance().getQuestion2();
        Question answer = FantasyState.getInstance().getQuestion();
        if (question == null || answer == null) {
            log("onPublishAnswer: question or answer is null!");
            return;
        }

        // A question whose countdown time is zero or less is ignored.
        if (answer.countDownTime <= 0) {
            log("onPublishAnswer: countDownTime is 0!");
            return;
        }

        // Vote totals are stored only from the question whose id is 1.
        if (answer.questionId == 1L) {
            FantasyState.getInstance().setQuestionVotes(answer.getTotalVotes());
        }
        EventManager.getInstance().getAnswerEvent().pendingCount = FantasyState.getInstance().getPendingCount();
        //停止倒计时
        stopCountdown();
        //恢复状态为未提交答案
        FantasyState.getInstance().setSubmitting(false);
        // Grading runs only when the pending count is zero. With answers still pending, the
        // submitting flag stays false and listeners are simply notified. Otherwise one of three
        // branches runs. A completed task records the right option's count and adds the bonus. An
        // unanswered first question locks the user out, blocks life cards and shows the result
        // after 2400 ms. Any other case tries one life card and adds the bonus only when a card is
        // spent.
        if (FantasyState.getInstance().getPendingCount() == 0) {
            //状态改为已提交答案
            FantasyState.getInstance().setSubmitting(true);
            if (FantasyState.getInstance().isCurrentTaskDone()) {
                EventManager.getInstance().getAnswerEvent().isRight = true;
                applyAnswerTime();
                FantasyState.getInstance().addTaskTime(answer.questionBonusInCents);
            }
            else if (answer.questionId == 1L
                    && FantasyState.getInstance().getSubmittedAnswer() == null) {
                // 如果第一个问题没有回答，标记用户没有回答，显示结果
                FantasyState.getInstance().setAnswering(true);

                //用户失败了，屏蔽使用复活卡
                if (FantasyState.getInstance().getUserInfo() != null) {
                    FantasyState.getInstance().getUserInfo().lifesCanUse = false;
                }
                FantasyState.getInstance().setState(1);

                mHandler.sendEmptyMessageDelayed(1025, TIME_DELAY_FOR_SHOW_RESULT);
            }
            //尝试使用复活卡
            else if (tryDeductLifeCard()) {
                FantasyState.getInstance().addTaskTime(answer.questionBonusInCents);
            }
        }

        for (FantasyView listener : mListeners) {
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    @Override
    public void onOptionChanged(AnswerResult answer) {
        // Null results and no-answer results are dropped without reaching the listeners.
        if (answer == null || answer.answer == null) {
            return;
        }

        if (answer.answer.isNoAnswer()) {
            return;
        }

        // Any error sets state 1. Only error number 1 also records the question id, marks the user
        // as answering and blocks life cards.
        if (answer.hasError()) {
            if (answer.errorNo == 1) {
                FantasyState.getInstance().setQuestionId(answer.questionId);
                FantasyState.getInstance().setAnswering(true);

                if (FantasyState.getInstance().getUserInfo() != null) {
                    FantasyState.getInstance().getUserInfo().lifesCanUse = false;
                }
            }
            FantasyState.getInstance().setState(1);
        }

        for (FantasyView listener : mListeners) {
            if (listener != null) {
                listener.onOptionChanged(answer);
            }
        }
    }

    @Override
    public void onPlanChanged(Question answer) {
        if (answer == null || answer.isNoAnswer()) {
            return;
        }

        // Stamps the time at which this question event was handled.
        EventManager.getInstance().getQuestionEvent().outTime = System.currentTimeMillis();
        //标记当前正在回答问题
        FantasyState.getInstance().setQuestionId(answer.questionId);
        // The user is marked as answering, set to state 1 and barred from life cards before the
        // views hear of the change.
        FantasyState.getInstance().setAnswering(true);
        FantasyState.getInstance().setState(1);

        if (FantasyState.getInstance().getUserInfo() != null) {
            FantasyState.getInstance().getUserInfo().lifesCanUse = false;
        }

        for (FantasyView listener : mListeners) {
            if (listener != null) {
                listener.onPlanChanged(answer);
            }
        }
    }

    @Override
    public void onRetry() {
        Question2 question = FantasyState.getInstance().getQuestion2();
        // Without a question, or with no remaining time, the user is set to state 1 and blocked
        // from life cards. In that case neither the listeners nor the countdown are started.
        if (question == null || question.getRemainingTime() <= 0) {
            log("onQuestionStart: question is null or count down time is not valid!");
            if (FantasyState.getInstance().getUserInfo() != null) {
                FantasyState.getInstance().getUserInfo().lifesCanUse = false;
            }
            FantasyState.getInstance().setState(1);
            return;
        }

        // Listeners are notified before the countdown starts, so a CountDownListener set during
        // onRetry receives the first onTick. A remaining time above 30000 ms is silently rejected
        // by startCountdown.
        for (FantasyView listener : mListeners) {
            if (listener != null) {
                listener.onRetry();
            }
        }

        //开始倒计时
        startCountdown(question.getRemainingTime());
    }
    //endregion

    //region << 对外提供的接口 >>
    /**
     * 开始倒计时动画，时长须在0到30秒之间
     * @param time 时长
     */
    public void startCountdown(final long time) {
        log("startCountingDown " + time);
        // An out-of-range time returns before stopCountdown, so any earlier countdown keeps
        // running.
        if (time < 0 || time > 30000) {
            return;
        }
        // Stopping first keeps at most one animator and one timer live.
        stopCountdown();
        if (mCountDownListener != null) {
            mCountDownListener.onTick(time);
        }
        // Counts linearly from time down to 0 over time ms. For example, with 10000 the value
        // after 4000 ms is 6000, which is passed to onProgress as whole milliseconds.
        mCountDownAnimator = ValueAnimator.ofFloat(time, 0);
        mCountDownAnimator.setInterpolator(new LinearInterpolator());
        mCountDownAnimator.setDuration(time);
        mCountDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fv = (float) animation.getAnimatedValue();
                if (mCountDownListener != null) {
                    mCountDownListener.onProgress((long) fv);
                }
            }
        });
        mCountDownAnimator.start();

        // Second ticks come from a timer with a 1000 ms interval. Integer division floors the
        // value, so 9500 ms left is reported as 9.
        mCountDownTimer = new CountdownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mCountDownListener != null) {
                    int second = (int) (millisUntilFinished / 1000);
                    mCountDownListener.onSecondTick(second);
                }
            }

            @Override
            public void onFinish() {
                // Time-up handling waits 1500 ms after finishing. Message 1027 then clears the
                // pending flag and may submit an answer on the user's behalf.
                mHandler.sendEmptyMessageDelayed(1027, TIME_DELAY_SUBMIT_TIME_UP);
                if (mCountDownListener != null) {
                    mCountDownListener.onFinish();
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * 设置倒计时动画监听器，可以设置为null来清除引用
     */
    public void setCountDownListener(CountDownListener countDownListener) {
        mCountDownListener = countDownListener;
    }

    //region << 与声音和振动相关 >>
    public int playSound(int sound) {
        if (mSoundPlayer != null) {
            // Returns the sound player's result, or -1 once the player has been released.
            return mSoundPlayer.playSound(sound, false);
        }
        return -1;
    }

    public int playSoundLooped(int sound) {
        if (mSoundPlayer != null) {
            return mSoundPlayer.playSound(sound, true);
        }
        return -1;
    }

    public void stopSounds() {
        if (mSoundPlayer != null) {
            // Does nothing after release.
            mSoundPlayer.pause();
        }
    }

    /**
     * 振动手机
     * @param context 上下文
     * @param milliseconds 时长
     */
    public void vibrate(Context context, long milliseconds) {
        // A null context or a non-positive duration does nothing.
        if (context == null || milliseconds <= 0) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
    //endregion

    public void submitAnswer(Question answer, boolean onTimeUp) {
        // The current Question2 supplies the commitDelay used to spread out time-up submissions.
        Question2 question = FantasyState.getInstance().getQuestion2();
        if (answer == null || question == null) {
            log("submitAnswer answer or question is null!");
            return;
        }
        log("submitAnswer answer=" + answer + ", useServerDelay=" + onTimeUp
                + ", delay=" + question.commitDelay);

        // Only time-up submissions are spread out. With a commitDelay of 5, the answer is
        // re-posted as message 1024 after a random delay in [0, 5000) ms and then sent with
        // onTimeUp false.
        if (onTimeUp && question.commitDelay > 0) {
            Message msg = new Message();
            msg.what = 1024;
            msg.obj = answer;
            long delay = (long) (Math.random() * question.commitDelay * 1000);
            mHandler.sendMessageDelayed(msg, delay);
            return;
        }

        // A settings flag picks which posting call on the live manager is used.
        if (FantasySettings.getInstance().useNewPostAnswer.getValue()) {
            FantasyLiveManager.getInstance().postNewAnswer(answer);
        } else {
            //提交答案
            FantasyLiveManager.getInstance().postAnswer(answer);
        }
    }

    //endregion

    //region << 私有方法 >>

    private void stopCountdown() {
        // Update listeners are removed before cancel, so no further onProgress calls happen. An
        // animator that is not running is left untouched.
        if (mCountDownAnimator != null && mCountDownAnimator.isRunning()) {
            log("stopCountingDown");
            mCountDownAnimator.removeAllUpdateListeners();
            mCountDownAnimator.cancel();
        }
        if (mCountDownTimer != null) {
            // The timer is cancelled whenever it exists, even if it has already finished.
            mCountDownTimer.cancel();
        }
    }

    /**
     * 尝试使用复活卡
     */
    private boolean tryDeductLifeCard() {
        boolean result = false;
        UserInfo2 userInfo = FantasyState.getInstance().getUserInfo();
        // A card is used only if one remains and using one is allowed. onPlanChanged, onRetry and
        // answer errors clear lifesCanUse, and spending a card clears it too, so one wrong answer
        // consumes at most one card.
        if (userInfo != null && userInfo.lifesCanUse && userInfo.lifes > 0) {
            //答错，使用复活卡
            EventManager.getInstance().getAnswerEvent().useLife = true;

            userInfo.lifesCanUse = false;
            userInfo.lifes--;

            // The host is asked to show its controls again, and the right option's count is
            // recorded as it is for a correct answer.
            if (mHost != null) {
                mHost.showControls();
            }

            applyAnswerTime();

            result = true;
            log("tryToDeductLifeCard: deduct success! current lifes=" + userInfo.lifes);
        } else {
            //答错，无复活卡
            FantasyState.getInstance().setState(1);
            mHandler.sendEmptyMessageDelayed(1025, TIME_DELAY_FOR_SHOW_RESULT);
            log("tryToDeductLifeCard: deduct failed, You are out!");
        }
        return result;
    }

    /**
     * 记录正确选项的选择人数
     */
    private void applyAnswerTime() {
        // Copies the number of users who picked the right option into the shared state. Nothing
        // happens without a question or a right option.
        Question answer = FantasyState.getInstance().getQuestion();
        QuestionOption option = answer != null ? answer.getRightOption() : null;
        if (option != null) {
            FantasyState.getInstance().setChosenUsers(option.choosenUsers);
        }
    }

    /**
     * Runs from message 1027. It acts only when nothing is pending, no answer was submitted and a
     * question exists. It then builds a placeholder answer with the task id, the question id and a
     * single option whose id is -1, posts it as 1026 after a random delay in [0, 3000) ms, and
     * marks the user as answering.
     */
    private void trySubmitOnTimeUp() {
        //如果没有提交答案过，代替用户提交一次答案
        if (FantasyState.getInstance().getPendingCount() == 0
                && FantasyState.getInstance().getSubmittedAnswer() == null
                && FantasyState.getInstance().getQuestion() != null) {
            long delay = (long) (Math.random() * MAX_DELAY_FOR_SUBMIT_TIME_UP);
            log("trySubmitQuestionTimeUp, delay = " + delay);
            // Records that this question timed out, and when.
            EventManager.getInstance().getQuestionEvent().isTout = true;
            EventManager.getInstance().getQuestionEvent().subTout = System.currentTimeMillis();
            Question question = new Question();
            question.activityId = FantasyState.getInstance().getTaskId();
            question.questionId = FantasyState.getInstance().getQuestion().questionId;
            question.optionList = new ArrayList<>();
            QuestionOption option = new QuestionOption();
            option.optionId = -1;
            question.optionList.add(option);
            //发送一个选项为-1的答案
            Message msg = mHandler.obtainMessage(1026, question);
            mHandler.sendMessageDelayed(msg, delay);

            FantasyState.getInstance().setAnswering(true);
        }
    }

    private void log(String msg) {
        // Every log line is tagged with the class name.
        FantasyLogger.logWithPrefix(msg, "FantasyController");
    }
    //endregion

    public interface CountDownListener {
        /**
         * Full countdown length in ms, sent once when the countdown starts.
         */
        void onTick(long total);
        /**
         * Whole seconds left, rounded down.
         */
        void onSecondTick(int seconds);
        /**
         * Remaining milliseconds taken from the animator.
         */
        void onProgress(float progress);
        /**
         * Called when the timer ends, 1500 ms before message 1027 runs.
         */
        void onFinish();
    }
}
