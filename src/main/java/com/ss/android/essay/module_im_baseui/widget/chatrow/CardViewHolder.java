/*
 * Shows a card-type chat row whose text is a group card hint built from the message and context,
 * with a fixed system avatar in place of the sender's picture.
 */
package com.ss.android.essay.module_im_baseui.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.adapter.MessageAdapter;
import com.ss.android.essay.module_im_baseui.bubble.MessageContents;

public class CardViewHolder extends MessageViewHolder {

    private TextView textView;

    public CardViewHolder(Context context, ViewGroup parent, MessageAdapter adapter) {
        super(context, adapter, parent, R.layout.chat_row_card);
    }

    @Override
    public void initContent(View view) {
        textView = (TextView) view.findViewById(R.id.tv_chatcontent);
    }

    @Override
    public void bindContent() {
        textView.setText(MessageContents.getGroupCardHint(message, context), TextView.BufferType.SPANNABLE);
        // Runs after refreshViews, so this image replaces any avatar loaded there; it assumes the
        // layout's iv_userhead exists and is a SimpleDraweeView.
        SimpleDraweeView draweeView = (SimpleDraweeView) avatarView;
        draweeView.setImageResource(R.drawable.ic_system_avatar);
    }

    @Override
    public void onContentClick() {

    }
}
