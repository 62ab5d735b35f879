package com.ss.android.essay.base.feed.ui;

import android.view.View;

import com.ss.android.sdk.data.CommentItem;

/** A tap on a hot comment's avatar or name opens its author's profile. */
public class ProfileClickListener implements View.OnClickListener {
    final HotCommentLayout layout;
    final CommentItem comment;

    ProfileClickListener(HotCommentLayout layout, CommentItem comment) {
        this.layout = layout;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        layout.openProfile(comment);
    }
}
