/*
 * Reuses the text-row binding from ReceivedMessageViewHolder for a sent message, changing only the
 * inflated layout to row_sent_message.
 */
package com.ss.android.essay.module_im_baseui.widget.chatrow;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.adapter.MessageAdapter;

public class SentMessageViewHolder extends ReceivedMessageViewHolder {

    public SentMessageViewHolder(Context context, ViewGroup parent, MessageAdapter adapter) {
        super(context, adapter, parent, R.layout.row_sent_message);
    }
}
