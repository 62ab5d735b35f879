package com.ss.android.ies.live.sdk.kickout.view;

import com.ss.android.ies.live.sdk.kickout.model.KickoutResult;

/** What KickoutHandler tells: a kick-out (block true) or its undoing done or failed, a list page, loading. */
public interface TipsPanel {
    void onBlockSucceed(boolean block);

    void onBlockFailed(boolean block, Exception exception);

    void onListLoaded(KickoutResult result, Exception exception);

    void showLoading();

    void hideLoading();
}
