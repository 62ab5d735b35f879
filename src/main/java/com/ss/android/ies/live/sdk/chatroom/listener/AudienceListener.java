package com.ss.android.ies.live.sdk.chatroom.listener;

import com.ss.android.ies.live.sdk.user.model.User;

import java.util.List;

/** Hears the room's audience: the users shown in the top list, the online count, or the error. */
public interface AudienceListener {
    void updateAudience(List<User> userList);

    void onOnlineCountChanged(int onlineCount);

    void onError(Exception e);
}
