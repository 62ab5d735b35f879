package com.ss.android.essay.base.share.hotcomment;

import android.os.Handler;
import android.os.Message;

import com.ss.android.common.util.NetworkUtils;

import org.json.JSONObject;

/**
 * Asks the server to draw a post's hot comment as one image: message 4331 (obj the image url,
 * arg1 width, arg2 height) when it is ready, 4332 when not.
 */
public class GenerateImageTask extends Thread {
    public static final int MSG_OK = 4331;
    public static final int MSG_FAILED = 4332;
    static final String GENERATE_URL = "https://api.example/neihan/hot_comment/share_image/";

    private final Handler handler;
    private final long groupId;

    public GenerateImageTask(Handler handler, long groupId) {
        super("hot-comment-image");
        this.handler = handler;
        this.groupId = groupId;
    }

    @Override
    public void run() {
        Message msg = Message.obtain(handler, MSG_FAILED);
        try {
            JSONObject json = new JSONObject(NetworkUtils.executeGet(8192, GENERATE_URL + "?group_id=" + groupId));
            JSONObject data = json.optJSONObject("data");
            if ("success".equals(json.optString("message")) && data != null && data.optString("url").length() > 0
                    && data.optInt("width") > 0 && data.optInt("height") > 0) {
                msg = Message.obtain(handler, MSG_OK, data.optInt("width"), data.optInt("height"), data.optString("url"));
            }
        } catch (Throwable ignored) {
            // failure message stands
        }
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
}
