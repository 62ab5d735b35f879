package com.bytedance.ugc.wallet.mvp.view;

/**
 * Generic progress, load-more, error and result callbacks.
 */
public interface ProgressView {
    void showProgress();

    void hideProgress();

    void setLoadMoreEnabled(boolean hasMore);

    void showError(Exception e);

    void onResult(boolean status);
}
