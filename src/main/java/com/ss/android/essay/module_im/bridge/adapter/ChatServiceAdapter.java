package com.ss.android.essay.module_im.bridge.adapter;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.ws.WsChannel;
import com.ss.android.chat.ws.WsChannelMsg;

/**
 * Adapts the WsChannel interface onto the WsConnectionManager singleton. It keeps no state of its own, so
 * every instance reports and sends through the same channel.
 */
public class ChatServiceAdapter implements WsChannel {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public boolean isConnected() {
        // When a redirect is installed for this method, PatchProxy answers the call and the body
        // below is skipped.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9849, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9849, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return WsConnectionManager.getInstance().isConnected();
    }

    @Override
    public void send(Context context, WsChannelMsg wsChannelMsg) {
        // The Context argument is not passed on. Whichever Context is given, the message goes to
        // the shared WsConnectionManager.
        if (PatchProxy.isSupport(new Object[]{context, wsChannelMsg}, this, changeQuickRedirect, false, 9850, new Class[]{Context.class, WsChannelMsg.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, wsChannelMsg}, this, changeQuickRedirect, false, 9850, new Class[]{Context.class, WsChannelMsg.class}, Void.TYPE);
        } else {
            WsConnectionManager.getInstance().send(wsChannelMsg);
        }
    }
}
