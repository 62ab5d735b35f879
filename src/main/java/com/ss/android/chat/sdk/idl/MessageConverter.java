/*
 * Converts chat messages between the app's ChatMessage2 model and the protobuf Message and
 * GroupMessage types by copying fields one by one through builder and model setters. Outgoing
 * conversion goes only from ChatMessage2 to Message. Incoming conversion handles both one-to-one
 * and group messages. Each static method first asks PatchProxy whether a dispatched replacement
 * exists, and if so returns that result instead of running its own body. The shared gson instance
 * is configured once and used wherever the class is referenced.
 */
package com.ss.android.chat.sdk.idl;

import com.bytedance.im_proto.InstantMessageProtos;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.service.message.ChatMessage2;

import java.lang.reflect.Modifier;

public class MessageConverter {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Gson here leaves out every field declared private, so only non-private fields of an object
     * are written or read.
     */
    public static Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.PRIVATE).create();

    /**
     * Builds a protobuf Message from the model. Unlike the two reverse conversions there is no
     * null guard, so a null argument reaches message.getMsgType() and throws.
     */
    public static InstantMessageProtos.Message toProtoMessage(ChatMessage2 message) {
        if (PatchProxy.isSupport(new Object[]{message}, null, changeQuickRedirect, true, 10430, new Class[]{ChatMessage2.class}, InstantMessageProtos.Message.class)) {
            return (InstantMessageProtos.Message) PatchProxy.accessDispatch(new Object[]{message}, null, changeQuickRedirect, true, 10430, new Class[]{ChatMessage2.class}, InstantMessageProtos.Message.class);
        }
        InstantMessageProtos.Message.Builder builder = InstantMessageProtos.Message.newBuilder();
        builder.setType(message.getMsgType());
        builder.setClientId(message.getClientId());
        builder.setDeviceId(message.getDeviceId());
        // The message id is always written as 0 whatever the model holds. The create time below is
        // copied unchanged, with no unit conversion.
        builder.setMessageId(0L);
        builder.setFromId(message.getFromId());
        builder.setToId(message.getToId());
        builder.setContent(message.getContent());
        builder.setCreateTime(message.getCreateTime());
        return builder.build();
    }

    public static ChatMessage2 fromProtoMessage(InstantMessageProtos.Message message) {
        if (PatchProxy.isSupport(new Object[]{message}, null, changeQuickRedirect, true, 10431, new Class[]{InstantMessageProtos.Message.class}, ChatMessage2.class)) {
            return (ChatMessage2) PatchProxy.accessDispatch(new Object[]{message}, null, changeQuickRedirect, true, 10431, new Class[]{InstantMessageProtos.Message.class}, ChatMessage2.class);
        }
        // A null proto gives null rather than an empty model, so callers must check the result.
        if (message == null) {
            return null;
        }
        ChatMessage2 chatMessage = new ChatMessage2();
        chatMessage.setMsgType(message.getType());
        chatMessage.setClientId(message.getClientId());
        chatMessage.setDeviceId(message.getDeviceId());
        chatMessage.setMessageId(message.getMessageId());
        chatMessage.setFromId(message.getFromId());
        chatMessage.setToId(message.getToId());
        chatMessage.setContent(message.getContent());
        // server time is in seconds, stored in milliseconds
        chatMessage.setCreateTime(message.getCreateTime() * 1000L);
        return chatMessage;
    }

    public static ChatMessage2 fromGroupProtoMessage(InstantMessageProtos.GroupMessage message) {
        if (PatchProxy.isSupport(new Object[]{message}, null, changeQuickRedirect, true, 10432, new Class[]{InstantMessageProtos.GroupMessage.class}, ChatMessage2.class)) {
            return (ChatMessage2) PatchProxy.accessDispatch(new Object[]{message}, null, changeQuickRedirect, true, 10432, new Class[]{InstantMessageProtos.GroupMessage.class}, ChatMessage2.class);
        }
        if (message == null) {
            return null;
        }
        ChatMessage2 chatMessage = new ChatMessage2();
        chatMessage.setMsgType(message.getType());
        chatMessage.setClientId(message.getClientId());
        chatMessage.setDeviceId(message.getDeviceId());
        chatMessage.setMessageId(message.getMessageId());
        chatMessage.setFromId(message.getFromId());
        chatMessage.setToId(message.getToId());
        chatMessage.setContent(message.getContent());
        // Group create time is copied as is, without the multiply-by-1000 applied in
        // fromProtoMessage; a group value of 5 stays 5, while the one-to-one path turns 5 into
        // 5000.
        chatMessage.setCreateTime(message.getCreateTime());
        // Index and server status exist only on GroupMessage, so models from fromProtoMessage
        // leave these fields at their defaults.
        chatMessage.setIndex(message.getIndex());
        chatMessage.setSvrStatus(message.getStatus());
        return chatMessage;
    }
}
