package com.ss.android.essay.base.message;

import android.view.View;

/**
 * Tap on the avatar of a message row: opens the sender. System rows have none.
 */
public class MessageAvatarClickListener implements View.OnClickListener {
    final MessageAdapter.MessageViewHolder holder;

    MessageAvatarClickListener(MessageAdapter.MessageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        MessageItem message = holder.message;
        if (holder.listener == null || message == null || message.isSystemMessage()) {
            return;
        }
        holder.listener.onUserAction(message.userId, message.userName, message.avatarUrl);
    }
}
