/*
 * Displays a message's text content in a chat row, using the received-message layout by default;
 * the four-argument constructor lets subclasses supply another layout that has the same
 * tv_chatcontent view.
 */
package com.ss.android.essay.module_im_baseui.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.adapter.MessageAdapter;
import com.ss.android.essay.module_im_baseui.bubble.MessageContents;

public class ReceivedMessageViewHolder extends MessageViewHolder {
    private TextView textView;

    public ReceivedMessageViewHolder(Context context, ViewGroup parent, MessageAdapter adapter) {
        super(context, adapter, parent, R.layout.row_received_message);
    }

    /**
     * Used by SentMessageViewHolder to reuse this binding with the sent layout.
     */
    public ReceivedMessageViewHolder(Context context, MessageAdapter adapter, ViewGroup parent, int layout) {
        super(context, adapter, parent, layout);
    }

    @Override
    public void initContent(View view) {
        textView = (TextView) view.findViewById(R.id.tv_chatcontent);
    }

    @Override
    public void bindContent() {
        CharSequence text = MessageContents.getTextContent(message);
        this.textView.setText(text, TextView.BufferType.SPANNABLE);
        // Subclasses override this no-op hook to adjust the row after the text is set on each
        // bind.
        onTextBound();
    }

    public void onTextBound(){

    }

    @Override
    public void onContentClick() {

    }
}
