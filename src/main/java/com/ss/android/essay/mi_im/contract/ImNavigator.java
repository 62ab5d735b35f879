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

    /** Logs an event of the IM screens (event, label, value, extra value, extra JSON). */
    void onEvent(Context context, String event, String label, long value, long extValue, JSONObject extJson);

    /**
     * An event of the IM navigation helper (ChatNavigator: e.g. "create_group"/"submit", or
     * "group_member_list"/"select" with the user's and the group's ids), logged by the app.
     */
    void startChat(Context context, String event, String label, long value, long extValue, JSONObject extra);

    /** An event of the IM input panel (e.g. "group_chat_window"/"send_emoji"), logged by the app. */
    void onMessage(Context context, String event, String label, long value, long extValue, JSONObject extra);

    /** The fragment shown while the conversation list is empty. */
    Fragment createEmptyFragment();

    void reportGroup(Activity activity, String groupId);

    /** The group shown by this screen was disbanded. */
    void onGroupDisbanded(Activity activity);

    /** Group creation was submitted from this screen. */
    void complete(Activity activity);
}
