/*
 * Immutable holder that ties a string id, a Parser and an Identifiable key together; all three are
 * set once in the constructor and only read afterwards.
 */
package com.ss.android.websocket.ws.input;

import com.ss.android.websocket.ws.parser.Parser;

public final class Message2 {

    private final String id;
    private final Parser parser;
    private final Identifiable key;

    public Message2(String uuid, Parser parser, Identifiable key) {
        this.id = uuid;
        this.parser = parser;
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public Parser getParser() {
        return parser;
    }

    public Identifiable getKey() {
        return key;
    }

}
