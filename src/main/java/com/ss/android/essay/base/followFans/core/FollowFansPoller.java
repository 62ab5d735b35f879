package com.ss.android.essay.base.followFans.core;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.followFans.data.FollowFansData;
import com.ss.android.essay.base.followFans.helper.FollowFansHelper;
import com.ss.android.sdk.app.AccountManager;

import org.json.JSONObject;

/**
 * While started, asks the server every minute for the signed-in user's social counts and hands
 * them to the host's handler: 1053 with a Point(type, request id) and the counts in arg1/arg2
 * (type 1: fans and likes totals, type 2: private messages), 1065 with the new follow count in arg1.
 * The host passes them back to onCountResult and onFollowResult.
 */
public class FollowFansPoller {
    static final String COUNT_URL = "https://api.example/neihan/user/social_count/";
    private static final long INTERVAL_MS = 60000L;

    private final Context context;
    private final Handler handler;
    private final AccountManager account;
    private final FollowFansHelper helper;
    private final String source;
    private int requestId;
    private boolean started;
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            poll();
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public FollowFansPoller(Context context, Handler handler, AccountManager account, FollowFansHelper helper, String source) {
        this.context = context;
        this.handler = handler;
        this.account = account;
        this.helper = helper;
        this.source = source;
    }

    public int getRequestId() {
        return requestId;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(pollTask);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(pollTask);
    }

    private void poll() {
        if (!account.isLogin()) {
            return;
        }
        final int id = ++requestId;
        final long userId = account.getUserId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = NetworkUtils.executeGet(0, COUNT_URL + "?user_id=" + userId + "&source=" + source);
                    JSONObject json = new JSONObject(response);
                    if (!"success".equals(json.optString("message"))) {
                        return;
                    }
                    JSONObject data = json.optJSONObject("data");
                    if (data == null) {
                        return;
                    }
                    handler.obtainMessage(1053, data.optInt("fans_count"), data.optInt("like_count"), new Point(1, id)).sendToTarget();
                    handler.obtainMessage(1053, data.optInt("private_msg_count"), 0, new Point(2, id)).sendToTarget();
                    Message follow = handler.obtainMessage(1065, data.optInt("follow_count"), 0);
                    follow.sendToTarget();
                } catch (Exception ignored) {
                    // the counts stay as they are until the next poll
                }
            }
        }, "follow_fans_poll").start();
    }

    public void onCountResult(int type, int count1, int count2, FollowFansData data) {
        if (type == 1) {
            // count1 is the fans total; the badge shows the fans not seen yet
            data.setFansCount(helper.newFansOf(count1));
            data.setLikeCount(count2);
        } else if (type == 2) {
            if (data.privateMsgCount != count1) {
                data.privateMsgCount = count1;
                data.changeCount++;
            }
        }
        data.notifyChanged();
    }

    public void onFollowResult(FollowFansData data, int followCount) {
        if (data.newFollowCount != followCount) {
            data.newFollowCount = followCount;
            data.followCount = followCount;
            data.changeCount++;
        }
        data.notifyChanged();
    }
}
