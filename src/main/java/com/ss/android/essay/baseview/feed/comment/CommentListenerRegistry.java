package com.ss.android.essay.baseview.feed.comment;

/**
 * 提供注册跟评论有关的监听。
 *
 */
public interface CommentListenerRegistry {

    /**
     * 初始化Listener
     */
    void setListener(CommentDialogView mCommentView);
}
