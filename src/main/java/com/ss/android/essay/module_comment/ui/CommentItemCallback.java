/*
 * Single callback invoked with a chosen CommentItem.
 */
package com.ss.android.essay.module_comment.ui;

import com.ss.android.sdk.data.CommentItem;

public interface CommentItemCallback {
    void onCommentItemChosen(CommentItem commentItem);
}
