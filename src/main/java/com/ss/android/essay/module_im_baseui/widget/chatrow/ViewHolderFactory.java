/*
 * Contract for mapping each chat message to an integer row type and then building the
 * MessageViewHolder for that type, with the owning MessageAdapter passed through.
 */
package com.ss.android.essay.module_im_baseui.widget.chatrow;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.essay.module_im_baseui.adapter.MessageAdapter;

/**
 * 消息交互相关, 创建{@link MessageViewHolder}对象，以及为对象添加ItemView
 */
public interface ViewHolderFactory {

    int getViewType(ChatMessage2 msg);

    MessageViewHolder createViewHolder(Context context, ViewGroup parent, int itemType, MessageAdapter adapter);
}
