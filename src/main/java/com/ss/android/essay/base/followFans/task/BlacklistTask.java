package com.ss.android.essay.base.followFans.task;

import android.content.Context;
import android.os.Handler;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.param.HttpParam;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts userId on the signed-in user's blacklist (isAdd) or takes it off. Tells handler 1005 on
 * success and 1006 on failure, with the user id in obj.
 */
public class BlacklistTask implements Runnable {
    static final String ADD_URL = "https://api.example/neihan/user/block/";
    static final String REMOVE_URL = "https://api.example/neihan/user/unblock/";

    public boolean isAdd;
    public Context context;
    public long userId;
    public Handler handler;

    @Override
    public void run() {
        boolean ok = false;
        try {
            List<HttpParam> params = new ArrayList<>();
            params.add(new HttpParam("user_id", String.valueOf(userId)));
            String response = NetworkUtils.executePost(0, isAdd ? ADD_URL : REMOVE_URL, params);
            ok = response != null && "success".equals(new JSONObject(response).optString("message"));
        } catch (Exception ignored) {
            // reported as a failure below
        }
        if (handler != null) {
            handler.obtainMessage(ok ? 1005 : 1006, Long.valueOf(userId)).sendToTarget();
        }
    }
}
