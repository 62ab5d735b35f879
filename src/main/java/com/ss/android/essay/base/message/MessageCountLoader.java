package com.ss.android.essay.base.message;

import android.content.Context;

import com.ss.android.common.util.NetworkUtils;

import org.json.JSONObject;

/**
 * The count of new messages of one message page (10: replies and mentions, 11: system notices);
 * the mine loader counts the activity updates of the signed-in user.
 */
public class MessageCountLoader extends BaseCountLoader {
    static final String COUNT_URL = "https://api.example/neihan/message/get_notice_count/";

    private final boolean isMine;
    private final int pageId;

    public MessageCountLoader(Context context, boolean isMine, int pageId) {
        super(context);
        this.isMine = isMine;
        this.pageId = pageId;
    }

    public int getPageId() {
        return pageId;
    }

    @Override
    protected int fetchCount() {
        try {
            String url = COUNT_URL + "?page_id=" + pageId + "&mine=" + (isMine ? 1 : 0);
            JSONObject json = new JSONObject(NetworkUtils.executeGet(0, url));
            if (!"success".equals(json.optString("message"))) {
                return -1;
            }
            JSONObject data = json.optJSONObject("data");
            return data != null ? data.optInt("count", 0) : 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
