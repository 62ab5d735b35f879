/*
 * Renders a toast-style chat row whose text comes from the message's rich text, set as spannable
 * text on each bind.
 */
package com.ss.android.essay.module_im_baseui.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.adapter.MessageAdapter;
import com.ss.android.essay.module_im_baseui.bubble.MessageContents;

public class ToastMessageViewHolder extends MessageViewHolder {
    private TextView textView;

    public ToastMessageViewHolder(Context context, ViewGroup parent, MessageAdapter adapter) {
        super(context, adapter, parent, R.layout.chat_row_toast_message);
    }

    @Override
    public void initContent(View view) {
        textView = (TextView) view.findViewById(R.id.tv_chatcontent);
    }

    @Override
    public void bindContent() {
        CharSequence text = MessageContents.getRichText(message);
        this.textView.setText(text, TextView.BufferType.SPANNABLE);
        // No-op hook that subclasses override to adjust the row after the toast text is set; it
        // runs after the shared row views were refreshed.
        onToastBound();
    }

    public void onToastBound() {

    }

    @Override
    public void onContentClick() {

    }
}
