package com.ss.android.essay.base.share.hotcomment;

import android.view.View;

/** ShareHotCommentActivity's retry button: asks for the image again. */
public class RetryClickListener implements View.OnClickListener {
    final ShareHotCommentActivity activity;

    RetryClickListener(ShareHotCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startGenerate();
    }
}
