/*
 * Fetches one page of a topic's ranked users on its own thread and reports to the caller's
 * handler, whose thread receives the result. Parsing, filtering and any thrown failure all end in
 * one list, and whether it is empty picks the message.
 */
package com.ss.android.essay.base.channel.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.channel.data.AvatarItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the top users of a topic for the avatar row over its feed and answers on the handler:
 * 100 with the ArrayList of AvatarItem, 101 when there are none or the load failed.
 */
public class RankListThread extends Thread {

    static final String RANK_USERS_URL = "https://api.example/2/essay/zone/category/rank_users/";
    static final int MSG_SHOW = 100;
    static final int MSG_DISMISS = 101;

    private final Context context;
    private final Handler handler;
    private final long categoryId;
    private final int offset;

    public RankListThread(Context context, Handler handler, long categoryId, int offset) {
        super("rank-list");
        this.context = context;
        this.handler = handler;
        this.categoryId = categoryId;
        this.offset = offset;
    }

    @Override
    public void run() {
        ArrayList<AvatarItem> users = new ArrayList<AvatarItem>();
        try {
            String url = RANK_USERS_URL + "?category_id=" + categoryId + "&offset=" + offset;
            JSONObject json = new JSONObject(NetworkUtils.executeGet(-1, url));
            // Any message other than "success" leaves data null, so the loop runs zero times and
            // MSG_DISMISS follows.
            JSONArray data = "success".equals(json.optString("message")) ? json.optJSONArray("data") : null;
            for (int i = 0; data != null && i < data.length(); i++) {
                // Entries without avatar_url, or that are not JSON objects, come back null and are
                // skipped.
                AvatarItem item = AvatarItem.fromJson(data.optJSONObject(i));
                if (item != null) {
                    users.add(item);
                }
            }
        } catch (Throwable t) {
            // Clearing drops items parsed before the failure, so a partial list is never shown.
            users.clear();
        }
        Message msg = users.isEmpty() ? handler.obtainMessage(MSG_DISMISS) : handler.obtainMessage(MSG_SHOW, users);
        handler.sendMessage(msg);
    }
}
