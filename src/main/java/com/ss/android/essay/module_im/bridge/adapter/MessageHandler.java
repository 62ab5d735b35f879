/*
 * Turns incoming websocket messages into chat-channel messages. handle checks the method code, and
 * only for method 1 it copies the method and payload into a new WsChannelMsg. Any other method
 * code gives null. An exception while building the copy also gives null, so callers must treat
 * null as "not a chat message".
 */
package com.ss.android.essay.module_im.bridge.adapter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.ws.WsChannelMsg;
import com.ss.android.websocket.ws.handler.WsConfig;

public class MessageHandler implements WsConfig {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Object handle(com.ss.android.websocket.internal.WsMessage message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 9853, new Class[]{com.ss.android.websocket.internal.WsMessage.class}, Object.class)) {
            return PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, 9853, new Class[]{com.ss.android.websocket.internal.WsMessage.class}, Object.class);
        }
        // Method code 1 is the only one converted. For example, a message with method 2 returns
        // null without being read further.
        switch (message.getMethod()) {
            case 1:
                return toChatMessage(message);
            default:
                return null;
        }

    }

    private WsChannelMsg toChatMessage(final com.ss.android.websocket.internal.WsMessage message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 9854, new Class[]{com.ss.android.websocket.internal.WsMessage.class}, WsChannelMsg.class)) {
            return (WsChannelMsg) PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, 9854, new Class[]{com.ss.android.websocket.internal.WsMessage.class}, WsChannelMsg.class);
        } else {
            WsChannelMsg chatMessage = null;

            // If any step throws, the new object is dropped and null is returned instead of a
            // half-filled message.
            try {
                chatMessage = new WsChannelMsg();
                chatMessage.setMethod(message.getMethod());
                chatMessage.setPayload(message.getPayload());

            } catch (Exception e) {
                chatMessage = null;
            }
            return chatMessage;
        }
    }
}
