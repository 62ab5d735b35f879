/*
 * Sends one follow or unfollow request for userId and reports the outcome on handler. Callers set
 * the public fields before running it, because run reads them only at that point.
 */
package com.ss.android.essay.basemodel.essay.followfans;

import android.os.Handler;
import android.os.Message;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.params.HttpParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Follows or unfollows one user on the server, then posts MSG_DONE (1005) or MSG_FAILED (1006)
 * to handler, with the item as the message object.
 */
public class FollowFanTask implements Runnable {
    public static final int MSG_DONE = 1005;
    public static final int MSG_FAILED = 1006;
    static final String FOLLOW_URL = "https://i.api.example/2/relation/follow/";
    static final String UNFOLLOW_URL = "https://i.api.example/2/relation/unfollow/";

    /** The screen that started the task. */
    public Object callback;
    public Handler handler;
    public boolean follow;
    public long userId;
    public FollowFanItem item;

    @Override
    public void run() {
        boolean ok = false;
        try {
            List<HttpParam> params = new ArrayList<HttpParam>();
            params.add(new HttpParam("user_id", String.valueOf(userId)));
            // The follow flag picks which of the two endpoints gets the user_id post.
            String response = NetworkUtils.executePost(8192, follow ? FOLLOW_URL : UNFOLLOW_URL, params);
            if (response != null) {
                JSONObject json = new JSONObject(response);
                // Only a JSON answer whose message is exactly "success" counts; a null response,
                // non-JSON text or any exception leaves ok false, which yields MSG_FAILED.
                ok = "success".equals(json.optString("message"));
            }
        } catch (Exception e) {
            ok = false;
        }
        // With no handler the result is dropped. The receiver learns which user was meant from
        // item, not from userId.
        if (handler != null) {
            Message msg = handler.obtainMessage(ok ? MSG_DONE : MSG_FAILED, item);
            handler.sendMessage(msg);
        }
    }
}
