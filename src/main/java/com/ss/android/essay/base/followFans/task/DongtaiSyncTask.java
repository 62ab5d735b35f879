/*
 * Runs the check on a new thread for each execute and hands the result back through the handler,
 * so the caller reads params in handleMessage on the handler's thread.
 */
package com.ss.android.essay.base.followFans.task;

import android.os.Handler;

import com.ss.android.common.util.NetworkUtils;

import org.json.JSONObject;

/**
 * Asks whether the users that userId follows posted something new. Tells handler 1063 with the
 * params (hasNewDongtai filled in) or 1064 on failure.
 */
public class DongtaiSyncTask {
    static final String CHECK_URL = "https://api.example/neihan/dongtai/check_new/";

    public static class DongtaiSyncParams {
        public long userId;
        public boolean hasNewDongtai;
    }

    private final Handler handler;
    private final DongtaiSyncParams params;

    public DongtaiSyncTask(Handler handler, DongtaiSyncParams params) {
        this.handler = handler;
        this.params = params;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    // Success needs only message success; a missing data object or has_new still
                    // counts as success, with hasNewDongtai false. Any other message, or a network
                    // or parse exception, sends 1064 with no object.
                    String response = NetworkUtils.executeGet(0, CHECK_URL + "?user_id=" + params.userId);
                    JSONObject json = new JSONObject(response);
                    if ("success".equals(json.optString("message"))) {
                        JSONObject data = json.optJSONObject("data");
                        params.hasNewDongtai = data != null && data.optBoolean("has_new");
                        ok = true;
                    }
                } catch (Exception ignored) {
                    // reported as a failure below
                }
                // With a null handler the result is dropped without notice.
                if (handler != null) {
                    if (ok) {
                        handler.obtainMessage(1063, params).sendToTarget();
                    } else {
                        handler.sendEmptyMessage(1064);
                    }
                }
            }
        }, "dongtai_sync").start();
    }
}
