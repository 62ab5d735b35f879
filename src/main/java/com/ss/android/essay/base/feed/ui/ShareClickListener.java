package com.ss.android.essay.base.feed.ui;

import android.view.View;

import com.ss.android.sdk.data.CommentItem;

/** The share button of a hot comment row: the comment's actions (sharing it) are offered. */
public class ShareClickListener implements View.OnClickListener {
    final HotCommentLayout layout;
    final CommentItem comment;

    ShareClickListener(HotCommentLayout layout, CommentItem comment) {
        this.layout = layout;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        layout.handleCommentAction(comment, false);
    }
}
