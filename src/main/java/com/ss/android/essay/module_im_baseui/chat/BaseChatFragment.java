package com.ss.android.essay.module_im_baseui.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.chat.service.message.MessageStore;
import com.ss.android.chat.session.ConversationController;
import com.ss.android.essay.module_im_baseui.ImManager;
import com.ss.android.essay.module_im_baseui.MessageListener;
import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.bean.ImageContent;
import com.ss.android.essay.module_im_baseui.bubble.MessageContents;
import com.ss.android.essay.module_im_baseui.widget.ChatInputMenu;
import com.ss.android.essay.module_im_baseui.widget.ChatMessageList;
import com.ss.android.essay.module_im_baseui.widget.chatrow.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * One conversation: its messages (ChatMessageList) and the input menu. The conversation comes from
 * the arguments "userId" (the session id), "chatType" and "name", as ChatActivity puts them.
 * History is loaded from the IM store, new and updated messages of this session arrive through
 * the message center, and the session is marked read while it is shown. Sends go through
 * {@link #sendMessage}, which subclasses may route through their own checks.
 */
public abstract class BaseChatFragment extends BaseFragment implements MessageListener,
        ChatInputMenu.ChatInputMenuListener, ChatMessageList.ItemClickListener {
    /** How many stored messages the screen opens with. */
    protected static final int HISTORY_SIZE = 20;

    protected String conversationId;
    protected int chatType;
    protected String chatName;
    protected ChatMessageList messageList;
    protected ChatInputMenu inputMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            conversationId = args.getString("userId");
            chatType = args.getInt("chatType", 1);
            chatName = args.getString("name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.im_fragment_chat, container, false);
    }

    @Override
    public void initViews() {
        View root = getView();
        messageList = (ChatMessageList) root.findViewById(R.id.message_list);
        inputMenu = (ChatInputMenu) root.findViewById(R.id.input_menu);
        inputMenu.inflateMenus();
        inputMenu.setChatInputMenuListener(this);
        messageList.setConversation(conversationId, chatType, getCustomChatRowProvider());
        messageList.setItemClickListener(this);
        titleBar.setTitle(chatName);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
    }

    @Override
    public void initData() {
        ImManager.getInstance().getChatSdkHelper().addMessageListener(this);
        if (!TextUtils.isEmpty(conversationId)) {
            // The stored history comes back through onMessagesUpdated.
            ChatServiceLocator.get(MessageStore.class).updateStatus(conversationId, HISTORY_SIZE);
            markRead();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ImManager.getInstance().getChatSdkHelper() != null) {
            ImManager.getInstance().getChatSdkHelper().removeMessageListener(this);
        }
    }

    /** Back closes the emoticon menu first, then the screen. */
    public void onBackClicked() {
        // onBackPressed is false when it closed the menu, true when the back is the caller's
        if (inputMenu != null && !inputMenu.onBackPressed()) {
            return;
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void markRead() {
        ConversationController controller = ChatServiceLocator.get(ConversationController.class);
        if (controller != null) {
            controller.removeSession(conversationId);
        }
    }

    /** Hands a new message of this conversation to the IM SDK (stored, then sent). */
    protected void sendMessage(ChatMessage2 message) {
        ChatServiceLocator.get(MessageStore.class).insert(message);
    }

    /** The rows of this app's own message kinds. */
    protected abstract ViewHolderFactory getCustomChatRowProvider();

    /** Sends the picked sticker. */
    protected abstract void sendExpression(ImageContent imageContent);

    private boolean isThisConversation(String id) {
        return conversationId != null && conversationId.equals(id) && messageList != null;
    }

    private static List<ChatMessage2> single(ChatMessage2 message) {
        List<ChatMessage2> list = new ArrayList<>();
        list.add(message);
        return list;
    }

    // ChatInputMenu.ChatInputMenuListener

    @Override
    public void onSendText(String content) {
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(conversationId)) {
            sendMessage(MessageContents.createTextMessage(conversationId, content));
        }
    }

    @Override
    public void onEmojiconToggle() {
        hideSoftInput();
    }

    @Override
    public void onEmojiconSelected(ImageContent imageItem) {
        if (imageItem != null && !TextUtils.isEmpty(conversationId)) {
            sendExpression(imageItem);
        }
    }

    @Override
    public void onVoiceToggle() {
        // The input menu of this app has no voice input: the text input stays.
        hideSoftInput();
    }

    // MessageListener (from the message center, on the main thread)

    @Override
    public void onMessageReceived(String id, ChatMessage2 message) {
        if (isThisConversation(id) && message != null) {
            messageList.appendMessages(single(message));
        }
    }

    @Override
    public void onMessageUpdated(String id, ChatMessage2 message) {
        if (isThisConversation(id)) {
            messageList.refreshMessages();
        }
    }

    @Override
    public void onMessagesLoaded(String id, List<ChatMessage2> messages, int count) {
        if (isThisConversation(id) && messages != null && !messages.isEmpty()) {
            messageList.appendMessages(messages);
            markRead();
        }
    }

    @Override
    public void onMessagesReceived(String id, List<ChatMessage2> messages) {
        // Deleted messages: the history is read again.
        if (isThisConversation(id)) {
            ChatServiceLocator.get(MessageStore.class).updateStatus(conversationId, HISTORY_SIZE);
        }
    }

    @Override
    public void onMessagesUpdated(String id, List<ChatMessage2> messages) {
        if (isThisConversation(id) && messages != null) {
            messageList.setMessages(messages);
        }
    }

    @Override
    public void onStatusChanged(String id, int status) {
        if (isThisConversation(id)) {
            messageList.refreshMessages();
        }
    }

    // ChatMessageList.ItemClickListener

    @Override
    public void onResendClick(ChatMessage2 message) {
        if (message != null) {
            message.setSendStatus(1);
            messageList.refreshMessages();
            sendMessage(message);
        }
    }

    @Override
    public boolean onMessageLongClick(ChatMessage2 message) {
        return false;
    }

    @Override
    public void onMessageClick(ChatMessage2 message) {
        hideSoftInput();
    }

    @Override
    public void onMessageViewClick(ChatMessage2 message, View view, int position) {
        hideSoftInput();
    }
}
