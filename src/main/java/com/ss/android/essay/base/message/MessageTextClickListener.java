package com.ss.android.essay.base.message;

import android.view.View;

/**
 * Tap on the text of a message row: a comment message opens the more-actions menu (reply,
 * copy, report); any other message acts like a tap on its content.
 */
public class MessageTextClickListener implements View.OnClickListener {
    final MessageAdapter.MessageViewHolder holder;

    MessageTextClickListener(MessageAdapter.MessageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        MessageItem message = holder.message;
        if (holder.listener == null || message == null) {
            return;
        }
        if (message.isCommentMessage()) {
            holder.listener.onMoreAction(holder.textView, message);
        } else {
            holder.contentClickListener.onClick(v);
        }
    }
}
