/*
 * Contract for objects that expose a string identifier.
 */
package com.ss.android.websocket.ws.input;

public interface Identifiable {
	String getId();
}
