/*
 * Each instance is a thread that sends one follow or unfollow POST and reports exactly one message
 * to the handler. The caller's obj rides back untouched, which lets the follow lists pass the row
 * item to themselves and update it when the reply arrives.
 */
package com.ss.android.essay.base.followFans.task;

import android.content.Context;
import android.os.Handler;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.param.HttpParam;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows (follow) or unfollows userId. Tells handler 1005 on success, 1069 when the server
 * asks for verification first, 1006 otherwise; obj is the caller's obj.
 */
public class FollowActionThread extends Thread {
    static final String FOLLOW_URL = "https://api.example/neihan/user/follow/";
    static final String UNFOLLOW_URL = "https://api.example/neihan/user/unfollow/";

    private final Context context;
    private final long userId;
    private final Handler handler;
    private final boolean follow;
    private final Object obj;

    /**
     * Leaves obj null, for callers that need only the result code.
     */
    public FollowActionThread(Context context, long userId, Handler handler, boolean follow) {
        this(context, userId, handler, follow, null);
    }

    public FollowActionThread(Context context, long userId, Handler handler, boolean follow, Object obj) {
        super("follow_action");
        this.context = context;
        this.userId = userId;
        this.handler = handler;
        this.follow = follow;
        this.obj = obj;
    }

    @Override
    public void run() {
        // Starts as failure, so an exception, or a reply that is neither success nor need_verify,
        // reports 1006.
        int what = 1006;
        try {
            List<HttpParam> params = new ArrayList<>();
            params.add(new HttpParam("user_id", String.valueOf(userId)));
            String response = NetworkUtils.executePost(0, follow ? FOLLOW_URL : UNFOLLOW_URL, params);
            JSONObject json = new JSONObject(response);
            if ("success".equals(json.optString("message"))) {
                what = 1005;
            } else {
                JSONObject data = json.optJSONObject("data");
                // Verification is detected only from data.name on a reply that is not success;
                // example: a message other than success with data name need_verify gives 1069.
                if (data != null && "need_verify".equals(data.optString("name"))) {
                    what = 1069;
                }
            }
        } catch (Exception ignored) {
            // reported as a failure below
        }
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }
}
