/*
 * Callback contract for chat start, typed events and error codes.
 */
package com.ss.android.chat.service.api;

public interface ChatListener {
    void onStart();

    void onEvent(int type);

    void onError(int error);
}
