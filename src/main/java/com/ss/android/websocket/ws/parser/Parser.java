/*
 * Single-method contract that produces an Object from a ServiceCallback.
 */
package com.ss.android.websocket.ws.parser;

import com.ss.android.websocket.internal.ServiceCallback;

public interface Parser {

    public Object parse(ServiceCallback sc);

}
