package com.ss.android.essay.base.message;

import android.view.View;

/**
 * Tap on the referenced content of a message row: opens the post (or, for a target comment,
 * the comment: group id -1).
 */
public class MessageContentClickListener implements View.OnClickListener {
    final MessageAdapter.MessageViewHolder holder;

    MessageContentClickListener(MessageAdapter.MessageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        MessageItem message = holder.message;
        if (holder.listener == null || message == null || message.groupId <= 0) {
            return;
        }
        long groupId = message.isTargetComment() ? -1 : message.groupId;
        holder.listener.onItemAction(groupId, message.itemId, message.adIds, message.isImage());
    }
}
