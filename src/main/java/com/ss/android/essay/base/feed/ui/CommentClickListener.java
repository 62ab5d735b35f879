package com.ss.android.essay.base.feed.ui;

import android.view.View;

import com.ss.android.sdk.data.CommentItem;

/** A tap on a hot comment row (the row's tag is its comment): the listener of the layout gets it. */
public class CommentClickListener implements View.OnClickListener {
    final HotCommentLayout layout;

    CommentClickListener(HotCommentLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof CommentItem && layout.mHotCommentListener != null) {
            layout.mHotCommentListener.onCommentClick((CommentItem) tag);
        }
    }
}
