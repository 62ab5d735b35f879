package com.ss.android.essay.base.share.hotcomment;

import android.view.View;

/** ShareHotCommentActivity's save button: saves the generated image. */
public class SaveClickListener implements View.OnClickListener {
    final ShareHotCommentActivity activity;

    SaveClickListener(ShareHotCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveImage();
    }
}
