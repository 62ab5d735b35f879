/*
 * Immutable wrapper around one string value, which has no getter.
 */
package com.ss.android.websocket.ws.output;

public final class Tag {

    private final String value;

    public Tag(String value) {
        this.value = value;
    }

}
