/*
 * Runs one request on its own thread. buildUrl puts the sex and each known location into the
 * query, and run fetches the result and parses it into params.users. run then posts that same
 * params object to the handler with what 901 or 902. The caller fills a LoadParams, passes it in
 * and starts the thread.
 */
package com.ss.android.essay.base.nearby;

import android.content.Context;
import android.os.Handler;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.location.EssayStateChecker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the people near the user's location, of the chosen sex (the filter's tags: -1 all, 0 not given,
 * 1 men, 2 women).
 * Tells handler 901 with the params (users filled in) or 902 when the request failed.
 */
public class NearbyLoader extends Thread {
    static final String NEARBY_URL = "https://api.example/neihan/user/nearby/";

    public static class LoadParams {
        /**
         * Not read here; it comes back unchanged inside the message.
         */
        public int requestId;
        public int sex;
        public EssayStateChecker checker;
        /**
         * Filled on the loader thread; read it only after the handler message arrives.
         */
        public List<NearbyUser> users = new ArrayList<>();
    }

    private final Context context;
    private final Handler handler;
    private final LoadParams params;

    public NearbyLoader(Context context, Handler handler, LoadParams params) {
        super("nearby_loader");
        this.context = context;
        this.handler = handler;
        this.params = params;
    }

    /**
     * Example: sex 2 with only a GPS fix gives NEARBY_URL?sex=2&longitude=..&latitude=..; each
     * source the checker reports adds its own pair, and a null checker leaves only sex.
     */
    String buildUrl() {
        StringBuilder sb = new StringBuilder(NEARBY_URL);
        sb.append("?sex=").append(params.sex);
        EssayStateChecker checker = params.checker;
        if (checker != null) {
            if (checker.hasGpsLocation()) {
                sb.append("&longitude=").append(checker.longitude).append("&latitude=").append(checker.latitude);
            }
            if (checker.hasBaiduLocation()) {
                sb.append("&bd_longitude=").append(checker.bdLongitude).append("&bd_latitude=").append(checker.bdLatitude);
            }
            if (checker.hasAmapLocation()) {
                sb.append("&am_longitude=").append(checker.amLongitude).append("&am_latitude=").append(checker.amLatitude);
            }
        }
        return sb.toString();
    }

    @Override
    public void run() {
        boolean ok = false;
        try {
            // An exception from the fetch or from JSON parsing goes to the catch and leaves ok
            // false.
            JSONObject json = new JSONObject(NetworkUtils.executeGet(0, buildUrl()));
            // Only a message of "success" counts. After that, a missing data object or users array
            // still gives 901 with an empty list.
            if ("success".equals(json.optString("message"))) {
                JSONObject data = json.optJSONObject("data");
                JSONArray users = data != null ? data.optJSONArray("users") : null;
                if (users != null) {
                    for (int i = 0; i < users.length(); i++) {
                        NearbyUser user = NearbyUser.fromJson(users.optJSONObject(i));
                        // Null entries of the array are skipped.
                        if (user != null) {
                            params.users.add(user);
                        }
                    }
                }
                ok = true;
            }
        } catch (Exception ignored) {
            // reported as a timeout below
        }
        if (handler != null) {
            // If the handler is not null it is always told; 902 carries the same params with users
            // as far as they were filled.
            handler.obtainMessage(ok ? 901 : 902, params).sendToTarget();
        }
    }
}
