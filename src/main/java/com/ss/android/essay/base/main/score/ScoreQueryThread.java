package com.ss.android.essay.base.main.score;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.common.util.NetworkUtils;

import org.json.JSONObject;

/**
 * Asks the server for a user's points and hands the filled ScoreQuery to the handler as message
 * 10001 (the main screen then shows the points gained). Nothing is sent when the query fails.
 */
public class ScoreQueryThread extends Thread {

    static final String POINT_URL = "https://api.example/2/essay/user/point/";
    static final int MSG_POINT = 10001;

    private final Context context;
    private final Handler handler;
    private final ScoreQuery query;

    public ScoreQueryThread(Context context, Handler handler, ScoreQuery query) {
        super("score-query");
        this.context = context;
        this.handler = handler;
        this.query = query;
    }

    @Override
    public void run() {
        try {
            String url = POINT_URL + "?user_id=" + query.userId + "&type=" + query.type;
            JSONObject json = new JSONObject(NetworkUtils.executeGet(-1, url));
            JSONObject data = json.optJSONObject("data");
            if (!"success".equals(json.optString("message")) || data == null || !data.has("point")) {
                return;
            }
            query.point = data.optInt("point");
            Message msg = handler.obtainMessage(MSG_POINT, query);
            handler.sendMessage(msg);
        } catch (Throwable t) {
            // no points this time: the main screen asks again after the next login
        }
    }
}
