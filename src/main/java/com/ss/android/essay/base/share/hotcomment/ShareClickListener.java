package com.ss.android.essay.base.share.hotcomment;

import android.view.View;

/** ShareHotCommentActivity's share button: opens the share panel for the image. */
public class ShareClickListener implements View.OnClickListener {
    final ShareHotCommentActivity activity;

    ShareClickListener(ShareHotCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showMoreDialog();
    }
}
