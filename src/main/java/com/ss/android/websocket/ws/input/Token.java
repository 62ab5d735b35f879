/*
 * Immutable wrapper around a single string value fixed at construction.
 */
package com.ss.android.websocket.ws.input;

public final class Token {

    private final String value;

    public Token(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
