package com.ss.android.essay.base.feed.ui;

import android.view.View;

import com.ss.android.sdk.data.CommentItem;

/** A long press on a hot comment row offers the comment's actions. */
public class CommentLongClickListener implements View.OnLongClickListener {
    final HotCommentLayout layout;

    CommentLongClickListener(HotCommentLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onLongClick(View v) {
        Object tag = v.getTag();
        return tag instanceof CommentItem && layout.handleCommentAction((CommentItem) tag, true);
    }
}
