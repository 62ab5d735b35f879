package com.ss.android.essay.module_im.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.essay.module_im.manager.ImManager;
import com.ss.android.essay.module_im.ui.chat.custom.CustomMessageParser;
import com.ss.android.essay.module_im.ui.chat.custom.bean.EssayShareInfo;
import com.ss.android.essay.module_im.ui.chat.custom.bean.ImageShareInfo;
import com.ss.android.essay.module_im.ui.chat.custom.row.EssayShareRow;
import com.ss.android.essay.module_im.ui.chat.custom.row.ExpressionRow;
import com.ss.android.essay.module_im.ui.chat.custom.row.SentEssayShareRow;
import com.ss.android.essay.module_im.ui.chat.custom.row.SentExpressionRow;
import com.ss.android.essay.module_im_baseui.adapter.MessageAdapter;
import com.ss.android.essay.module_im_baseui.bean.ImageContent;
import com.ss.android.essay.module_im_baseui.chat.BaseChatFragment;
import com.ss.android.essay.module_im_baseui.widget.chatrow.MessageViewHolder;
import com.ss.android.essay.module_im_baseui.widget.chatrow.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat of this app: besides text it shows and sends shared posts (custom type 1 and 2, from
 * the share panel through the "essay_share_info" argument) and stickers (custom type 3). Every
 * send first passes the server's permission check (MessageSendChecker). A picture is kept in the
 * chat once the check passes, then uploaded, and sent with its upload's address (ImageUploadManager).
 */
public class EssayChatFragment extends BaseChatFragment {
    /** Custom messages carry their own type in their JSON content. */
    static final int MSG_TYPE_CUSTOM = 11;
    static final int MSG_TYPE_IMAGE = 2;

    static final int ROW_SENT_SHARE = 1;
    static final int ROW_RECEIVED_SHARE = 2;
    static final int ROW_SENT_EXPRESSION = 3;
    static final int ROW_RECEIVED_EXPRESSION = 4;

    private MessageSendChecker sendChecker;
    private EssayShareInfo pendingShare;
    /** Pictures waiting for their permission check: each is uploaded once the check keeps it. */
    private final List<ChatMessage2> picturesToUpload = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendChecker = new MessageSendChecker(getActivity());
        Bundle args = getArguments();
        if (args != null && args.getSerializable("essay_share_info") instanceof EssayShareInfo) {
            pendingShare = (EssayShareInfo) args.getSerializable("essay_share_info");
        }
    }

    @Override
    public void onMessagesUpdated(String id, List<ChatMessage2> messages) {
        super.onMessagesUpdated(id, messages);
        // A post shared into this chat is sent once, when the chat has shown its history.
        if (pendingShare != null && isThisConversation(id)) {
            ChatMessage2 share = new ChatMessage2();
            share.setToId(conversationId);
            share.setMsgType(MSG_TYPE_CUSTOM);
            share.setContent(pendingShare.toContentString());
            share.setExtra(pendingShare.toExtString());
            pendingShare = null;
            sendMessage(share);
        }
    }

    @Override
    protected void sendMessage(ChatMessage2 message) {
        if (message.getMsgType() == MSG_TYPE_CUSTOM) {
            sendChecker.sendCustom(message);
        } else if (message.getMsgType() == MSG_TYPE_IMAGE) {
            picturesToUpload.add(message);
            sendChecker.sendImage(message);
        } else {
            sendChecker.sendText(message);
        }
    }

    @Override
    public void onMessageReceived(String id, ChatMessage2 message) {
        super.onMessageReceived(id, message);
        // the check kept the picture in the store (a denied one comes back marked failed, status 2)
        if (picturesToUpload.remove(message) && message.getSendStatus() != 2) {
            ImManager.getInstance().getChatCache().uploadImage(message);
        }
    }

    @Override
    protected void sendExpression(ImageContent imageContent) {
        ChatMessage2 sticker = new ChatMessage2();
        sticker.setToId(conversationId);
        sticker.setMsgType(MSG_TYPE_CUSTOM);
        sticker.setContent(new ImageShareInfo(imageContent).toJsonString());
        sendMessage(sticker);
    }

    @Override
    public void onUserClick(String userId) {
        if (!TextUtils.isEmpty(userId) && ImManager.getInstance().getCallback() != null) {
            ImManager.getInstance().getCallback().openProfile(getActivity(), userId);
        }
    }

    @Override
    protected ViewHolderFactory getCustomChatRowProvider() {
        return new ViewHolderFactory() {
            @Override
            public int getViewType(ChatMessage2 msg) {
                switch (CustomMessageParser.getMessageType(msg)) {
                    case 1:
                    case 2:
                        return msg.isFromSelf() ? ROW_SENT_SHARE : ROW_RECEIVED_SHARE;
                    case 3:
                        return msg.isFromSelf() ? ROW_SENT_EXPRESSION : ROW_RECEIVED_EXPRESSION;
                    default:
                        return 0;
                }
            }

            @Override
            public MessageViewHolder createViewHolder(Context context, ViewGroup parent, int itemType, MessageAdapter adapter) {
                switch (itemType) {
                    case ROW_SENT_SHARE:
                        return new SentEssayShareRow(context, parent, adapter);
                    case ROW_RECEIVED_SHARE:
                        return new EssayShareRow(context, parent, adapter);
                    case ROW_SENT_EXPRESSION:
                        return new SentExpressionRow(context, parent, adapter);
                    case ROW_RECEIVED_EXPRESSION:
                        return new ExpressionRow(context, parent, adapter);
                    default:
                        return null;
                }
            }
        };
    }
}
