package com.ss.android.essay.base.feed.ui;

import android.view.View;

import com.ss.android.sdk.data.CommentItem;

/** A tap on a hot comment author's medals opens the medals page. */
public class MedalsClickListener implements View.OnClickListener {
    final HotCommentLayout layout;
    final CommentItem comment;

    MedalsClickListener(HotCommentLayout layout, CommentItem comment) {
        this.layout = layout;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        layout.onCommentDetailClick(comment);
    }
}
