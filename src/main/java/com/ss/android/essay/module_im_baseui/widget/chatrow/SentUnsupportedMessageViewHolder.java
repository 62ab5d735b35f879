/*
 * Shows the fixed not-supported text for a sent message by inheriting
 * UnsupportedMessageViewHolder's binding and inflating row_sent_message, the same layout sent text
 * messages use.
 */
package com.ss.android.essay.module_im_baseui.widget.chatrow;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.adapter.MessageAdapter;

public class SentUnsupportedMessageViewHolder extends UnsupportedMessageViewHolder {

    public SentUnsupportedMessageViewHolder(Context context, ViewGroup parent, MessageAdapter adapter) {
        super(context, adapter, parent, R.layout.row_sent_message);
    }
}
