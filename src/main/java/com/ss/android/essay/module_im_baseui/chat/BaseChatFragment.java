package com.ss.android.essay.module_im_baseui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.chat.service.message.MessageStore;
import com.ss.android.chat.session.ConversationController;
import com.ss.android.essay.media.chooser.ImageSizeReader;
import com.ss.android.essay.media.chooser.MediaChooser;
import com.ss.android.essay.media.chooser.MediaManager;
import com.ss.android.essay.media.chooser.MediaModel;
import com.ss.android.essay.module.plugin.MediaChooser2;
import com.ss.android.essay.module_im_baseui.ImManager;
import com.ss.android.essay.module_im_baseui.MessageListener;
import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.bean.BaseUIUser;
import com.ss.android.essay.module_im_baseui.bean.ImageContent;
import com.ss.android.essay.module_im_baseui.bubble.MessageContents;
import com.ss.android.essay.module_im_baseui.widget.ChatInputMenu;
import com.ss.android.essay.module_im_baseui.widget.ChatMessageList;
import com.ss.android.essay.module_im_baseui.widget.chatrow.ViewHolderFactory;
import com.ss.android.newmedia.AppDownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One conversation: its messages (ChatMessageList) and the input menu. The conversation comes from
 * the arguments "userId" (the session id), "chatType" and "name", as ChatActivity puts them.
 * History is loaded from the IM store, new and updated messages of this session arrive through
 * the message center, and the session is marked read while it is shown. Sends go through
 * {@link #sendMessage}, which subclasses may route through their own checks. The input's picture
 * button picks one picture in the app's media chooser, its camera button takes one with the
 * phone's camera; either is sent as a picture message.
 */
public abstract class BaseChatFragment extends BaseFragment implements MessageListener,
        ChatInputMenu.ChatInputMenuListener, ChatMessageList.ItemClickListener {
    /** How many stored messages the screen opens with. */
    protected static final int HISTORY_SIZE = 20;
    /** Requests of the input's picture and camera buttons. */
    private static final int REQUEST_PICTURE = 1;
    private static final int REQUEST_CAMERA = 2;

    protected String conversationId;
    protected int chatType;
    protected String chatName;
    protected ChatMessageList messageList;
    protected ChatInputMenu inputMenu;
    /** Where the camera was asked to put its photo. */
    private String photoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            conversationId = args.getString("userId");
            chatType = args.getInt("chatType", 1);
            chatName = args.getString("name");
        }
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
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
        String title = chatName;
        // A single chat opened without a name (from its conversation row): the user provider's
        // name of the other user, as the share screen's ConversationChooseActivity takes it.
        if (TextUtils.isEmpty(title) && chatType == 1) {
            BaseUIUser user = ImManager.getInstance().getUserProvider().getUser(conversationId);
            if (user != null) {
                title = user.getUserName();
            }
        }
        titleBar.setTitle(title);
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

    protected boolean isThisConversation(String id) {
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

    /** The input's picture button (ChatInputMenu hands it over as this toggle): one picture in the app's chooser. */
    @Override
    public void onEmojiconToggle() {
        hideSoftInput();
        MediaChooser2.launch(getActivity(), this, REQUEST_PICTURE, MediaChooser.TYPE_IMAGE, MediaChooser.SELECT_SINGLE, 1, null);
    }

    @Override
    public void onEmojiconSelected(ImageContent imageItem) {
        if (imageItem != null && !TextUtils.isEmpty(conversationId)) {
            sendExpression(imageItem);
        }
    }

    /** The input's camera button (ChatInputMenu hands it over as this toggle): a photo from the phone's camera. */
    @Override
    public void onVoiceToggle() {
        hideSoftInput();
        File dir = getActivity().getExternalCacheDir();
        String name = "chat" + System.currentTimeMillis();
        photoPath = new File(dir, name).getPath();
        AppDownloadUtils.captureImageWithPermission(getActivity(), this, REQUEST_CAMERA, dir.getPath(), name);
    }

    /** The picked picture (left in MediaManager by the chooser) or the camera's photo is sent. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(conversationId)) {
            return;
        }
        if (requestCode == REQUEST_PICTURE && MediaManager.instance().getSelectedCount() > 0) {
            MediaModel picked = MediaManager.instance().getSelectedMedia().get(0);
            MediaManager.instance().clearSelected();
            sendPicture(picked.getFilePath(), picked.getType() == MediaChooser.GIF);
        } else if (requestCode == REQUEST_CAMERA && photoPath != null && new File(photoPath).exists()) {
            sendPicture(photoPath, false);
        }
    }

    private void sendPicture(String path, boolean isGif) {
        Pair<Integer, Integer> size = ImageSizeReader.getImageSize(path);
        if (size != null) {
            sendMessage(MessageContents.createImageMessage(conversationId, path, path, size.first, size.second, isGif));
        }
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
