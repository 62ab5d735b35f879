package com.ss.android.essay.base.message;

import android.view.View;

/**
 * The pick button of a row in delete mode: picks or unpicks the message for deletion
 * (selectState 1 or 0), which getSelectedMessages collects.
 */
public class MessageDeleteClickListener implements View.OnClickListener {
    final MessageAdapter.MessageViewHolder holder;

    MessageDeleteClickListener(MessageAdapter.MessageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        MessageItem message = holder.message;
        if (message == null) {
            return;
        }
        message.selectState = message.selectState == 1 ? 0 : 1;
        v.setSelected(message.selectState == 1);
    }
}
