package com.ss.android.essay.mi_im.contract;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.json.JSONObject;

/**
 * Chat can be opened by a long userId, by URL or with extra params. openProfile and openGroup take
 * String ids instead.
 */
public interface ImNavigator {
    Fragment getChatFragment();

    void openMessages(Activity activity);

    void openUserPage(Activity activity, long userId);

    void openChatByUrl(Context context, String url);

    void openChatForUser(Context context, long userId);

    void openChatWithParams(Context context, long userId, boolean fromNotification, String name, String avatar);

    void openConversationList(Context context);

    void openGroup(Context context, String groupId);

    void openProfile(Context context, String userId);

    /**
     * Carries both sender and receiver uids alongside the sessionId.
     */
    void sendMessage(Context context, String sessionId, String content, long fromUid, long toUid, JSONObject extra);
}
