package com.ss.android.chat.base;

/**
 * Marker interface.
 */
public interface ChatMarker {
}
