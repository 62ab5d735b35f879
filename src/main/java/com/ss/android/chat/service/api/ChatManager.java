/*
 * Chat service contract: configured via init with ChatSettings, started, sends to ChatTarget,
 * reports begin and end times.
 */
package com.ss.android.chat.service.api;

import android.app.Application;

import com.ss.android.chat.service.ChatSettings;

public interface ChatManager {
    void init(Application application, ChatSettings settings);

    void start();

    void send(ChatTarget target);

    long getTimeBegin();

    long getTimeEnd();
}
