/*
 * Turns an incoming websocket payload into a typed message: the method name picks a class from the
 * registered resolvers, and the JSON payload is parsed into that class.
 */
package com.ss.android.ies.live.sdk.websocket;

import com.bytedance.ies.api.exceptions.local.JSONParseException;
import com.ss.android.websocket.internal.ServiceCallback;
import com.ss.android.websocket.ws.parser.Parser;

public class MessageDecoder implements Parser{

    // Uses the first registered resolver that knows the method to pick the payload's target class.
    @Override
    public Object parse(ServiceCallback serviceCallback) {
        Class clazz = null;
        // The registry is a HashSet, so if two resolvers know the same method, which one wins is
        // not fixed.
        for (Object o : ResolverRegistry.getInstance().getResolvers()) {
            MessageClassResolver resolver = (MessageClassResolver) o;
            clazz = resolver.resolveClass(serviceCallback.getMethod());
            if (clazz != null) {
                break;
            }
        }

        Object pushMessage = null;
        if (clazz != null) {
            try {
                pushMessage =  com.bytedance.ies.api.JsonParser.parseObject(serviceCallback.getPayload(),clazz);
            } catch (JSONParseException e) {
                e.printStackTrace();
            }
        }
        // Null when no resolver knows the method or the JSON parse fails.
        return pushMessage;
    }

}
