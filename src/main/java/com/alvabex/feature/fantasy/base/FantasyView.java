/*
 * Callbacks that a view receives for question changes, answer results, comment data and state, and
 * index events, plus signals such as ready, reset, show, hide, seek, retry, complete, dismiss,
 * interrupted and stop. Implementers either provide every method or extend the nested adapter.
 */
package com.alvabex.feature.fantasy.base;

import com.alvabex.feature.fantasy.model.AnswerResult;
import com.alvabex.feature.fantasy.model.CommentBrowResult;
import com.alvabex.feature.fantasy.model.CommentResult;
import com.alvabex.feature.fantasy.model.IndexInfo;
import com.alvabex.feature.fantasy.model.Question;

public interface FantasyView {

    void onPlanChanged(Question question);

    void onOptionChanged(AnswerResult answerResult);

    void onReady();

    void onReset();

    void onDataLoaded(CommentBrowResult browResult);

    void onStateChanged(CommentResult state);

    void onEvent(IndexInfo event);

    void onResult(boolean answer, String pop);

    void onShow();

    void onHide();

    void onClose();

    void onSeek();

    void onCancel();

    void onRetry();

    void onComplete();

    void onDismiss();

    void onInterrupted();

    void onStop();

    /**
     * Empty implementation of all eighteen callbacks. A listener can extend it and override only
     * the ones it needs, and new interface methods must be added here too to keep it compiling.
     */
    public static class FantasyViewAdapter implements FantasyView {

        @Override
        public void onPlanChanged(Question question) {

        }

        @Override
        public void onOptionChanged(AnswerResult answerResult) {

        }

        @Override
        public void onReady() {

        }

        @Override
        public void onDataLoaded(CommentBrowResult browResult) {

        }

        @Override
        public void onStateChanged(CommentResult state) {

        }

        @Override
        public void onEvent(IndexInfo event) {

        }

        @Override
        public void onResult(boolean answer, String pop) {

        }

        @Override
        public void onShow() {

        }

        @Override
        public void onHide() {

        }

        @Override
        public void onClose() {

        }

        @Override
        public void onSeek() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onReset() {

        }

        @Override
        public void onRetry() {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onDismiss() {

        }
    
        @Override
        public void onInterrupted() {
        }

        @Override
        public void onStop() {
        }
    }
}
