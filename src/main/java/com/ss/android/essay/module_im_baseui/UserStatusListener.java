/*
 * Gets session maps from BaseUiMessageCenter on the main thread; the method names differ from the
 * session events that trigger them.
 */
package com.ss.android.essay.module_im_baseui;

import com.ss.android.chat.session.ChatSession;

import java.util.Map;

public interface UserStatusListener {
    void onUserStatusAdded(Map<String, ChatSession> map);

    void onUserStatusRemoved(Map<String, ChatSession> map);

    void onUserStatusSynced(Map<String, ChatSession> map);

    void onUserStatusUpdated(Map<String, ChatSession> map);
}
