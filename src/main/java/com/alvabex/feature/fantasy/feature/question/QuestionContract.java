package com.alvabex.feature.fantasy.feature.question;

import android.animation.Animator;

import com.alvabex.feature.fantasy.base.FantasyControlView;

/**
 * The question card of the live round, as the live room drives it (QuestionView, and
 * TVQuestionView for the TV layout).
 */
public interface QuestionContract {
    /** Shows the "only watching" hint in place of the question number. */
    void showWatchHint();

    /** Puts the question number back where the watch hint was. */
    void restoreQuestionNum();

    void hideQuestionNum();

    void setLiveRootView(FantasyControlView root);

    /** Stops the card's animations and countdown and clears the last answers. */
    void reset();

    /** Brings the card in; the listener hears when it is in. */
    void show(Animator.AnimatorListener listener);

    void hide();

    /** Shows the current question and starts its countdown. */
    void onQuestionStart();

    /** Shows the current question's result. */
    void onQuestionResult();

    void hideCountDown();

    /** Shows the time-up / right / wrong tip (1024, 1025, 1026). */
    void setTipState(int state, boolean alone);

    void hideTip();
}
