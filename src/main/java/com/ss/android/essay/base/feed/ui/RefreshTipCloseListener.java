package com.ss.android.essay.base.feed.ui;

import android.view.View;

/** The close button of the refresh tip: the tip goes away at once. */
public class RefreshTipCloseListener implements View.OnClickListener {
    final EssayBaseFragment owner;

    RefreshTipCloseListener(EssayBaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.hideRefreshTip();
    }
}
