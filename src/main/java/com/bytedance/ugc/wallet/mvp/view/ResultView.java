package com.bytedance.ugc.wallet.mvp.view;

/**
 * Common success, error and completion callbacks.
 */
public interface ResultView {
    void onSuccess(boolean status);

    void showError(Exception e);

    void onComplete();
}
