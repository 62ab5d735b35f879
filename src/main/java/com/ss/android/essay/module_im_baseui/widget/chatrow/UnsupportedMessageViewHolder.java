/*
 * Fills a chat row with a fixed not-supported string instead of anything from the message body,
 * while the shared timestamp, avatar and status still come from the base class.
 */
package com.ss.android.essay.module_im_baseui.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.adapter.MessageAdapter;

public class UnsupportedMessageViewHolder extends MessageViewHolder {
    private TextView textView;

    public UnsupportedMessageViewHolder(Context context, ViewGroup parent, MessageAdapter adapter) {
        super(context, adapter, parent, R.layout.row_received_message);
    }

    /**
     * Lets SentUnsupportedMessageViewHolder choose a sent layout; the layout must contain
     * tv_chatcontent, or bindContent fails on a null view.
     */
    public UnsupportedMessageViewHolder(Context context, MessageAdapter adapter, ViewGroup parent, int layout) {
        super(context, adapter, parent, layout);
    }

    @Override
    public void initContent(View view) {
        textView = (TextView) view.findViewById(R.id.tv_chatcontent);
    }

    @Override
    public void bindContent() {
        this.textView.setText(R.string.not_support_msg, TextView.BufferType.SPANNABLE);
        onUnsupportedBound();
    }

    public void onUnsupportedBound(){

    }

    @Override
    public void onContentClick() {

    }
}
