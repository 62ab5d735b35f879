/*
 * Decodes incoming websocket packets into message objects: parse() turns the packet's numeric
 * method into a name, asks the registry's resolvers for a class for that name, and converts the
 * payload text to the first class returned. It returns null when no resolver knows the name or the
 * JSON cannot be parsed.
 */
package com.ss.android.ies.live.sdk.websocket;

import com.bytedance.common.utility.Logger;
import com.bytedance.ies.api.JsonConverter;
import com.bytedance.ies.api.exceptions.local.JSONParseException;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.websocket.internal.WsPacket;
import com.ss.android.websocket.ws.codec.WsConfig;

import java.util.Iterator;

public class MessageParser implements WsConfig {
    public static ChangeQuickRedirect redirector;

    @Override
    public Object parse(WsPacket messages) {
        if (PatchProxy.isSupport(new Object[]{messages}, this, redirector, false, 9063, new Class[]{WsPacket.class}, Object.class)) {
            return PatchProxy.accessDispatch(new Object[]{messages}, this, redirector, false, 9063, new Class[]{WsPacket.class}, Object.class);
        }
        Logger.d("MessageParser", " method " + messages.getMethod() + " playload " + new String(messages.getPayload()));
        Class messageClass = null;
        Iterator it = MessageHandlerRegistry.getInstance().getListeners().iterator();
        // Ask each registered resolver until one knows the class for this method
        while (true) {
            Class candidate = messageClass;
            // Each resolver is asked once in turn: a null answer moves on, the first non-null
            // class ends the search, and running out of resolvers leaves candidate null so parse
            // returns null.
            if (!it.hasNext() || (candidate = ((MessageClassResolver) it.next()).getMessageClass(methodNameOf(messages.getMethod()))) != null) {
                if (candidate != null) {
                    try {
                        return JsonConverter.parseObject(new String(messages.getPayload()), candidate);
                    } catch (JSONParseException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return null;
            }
            messageClass = candidate;
        }
    }

    /**
     * Only method codes 22, 32 and 33 get a name; any other code falls through to the last return,
     * which resolvers are then asked about.
     */
    private static String methodNameOf(int method) {
        if (method == 22) {
            return "PushMessage";
        }
        if (method == 32) {
            return "LinkMicMethod";
        }
        if (method == 33) {
            return "LinkMicSignalingMethod";
        }
        return "";
    }
}
