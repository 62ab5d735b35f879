package com.ss.android.essay.base.message;

import android.view.View;

/**
 * Long press on a message row: the listener offers the row's actions. The press is consumed.
 */
public class RoomController implements View.OnLongClickListener {
    final MessageAdapter.MessageViewHolder holder;

    RoomController(MessageAdapter.MessageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        if (holder.listener != null && holder.message != null) {
            holder.listener.onMessageLongClick(holder.message);
        }
        return true;
    }
}
