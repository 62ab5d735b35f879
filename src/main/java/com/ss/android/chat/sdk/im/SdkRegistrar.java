/*
 * Registers the single ImManager instance with ChatServiceLocator under five service interfaces,
 * so a lookup by any of them reaches the same object. The static block runs once, when this class
 * is initialized, so these registrations exist only after something triggers that initialization.
 */
package com.ss.android.chat.sdk.im;

import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.service.api.ChatManager;
import com.ss.android.chat.service.message.MessageStore;
import com.ss.android.chat.service.callback.Toggleable;
import com.ss.android.chat.session.ConversationController;
import com.ss.android.chat.sdk.conversation.ConversationListener;

/**
 * SDK 注册器：将内部实现类注册到公共 SDK ServiceLocator。
 */
public class SdkRegistrar {
    static {
        ChatServiceLocator.register(ChatManager.class, ImManager.getInstance());
        ChatServiceLocator.register(MessageStore.class, ImManager.getInstance());
        ChatServiceLocator.register(Toggleable.class, ImManager.getInstance());
        ChatServiceLocator.register(ConversationController.class, ImManager.getInstance());
        ChatServiceLocator.register(ConversationListener.class, ImManager.getInstance());
    }
}
