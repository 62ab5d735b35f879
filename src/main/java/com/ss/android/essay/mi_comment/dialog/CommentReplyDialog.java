/*
 * Declares a reply dialog that can be hidden, checked for visibility and given a comment to reply
 * to.
 */
package com.ss.android.essay.mi_comment.dialog;

import com.ss.android.sdk.data.CommentItem;

public interface CommentReplyDialog {

    void hide();

    boolean isShowing();

    void onReply(long commentId, CommentItem commentItem);

    void onReplyTo(CommentItem commentItem, CommentItem targetComment);

}
