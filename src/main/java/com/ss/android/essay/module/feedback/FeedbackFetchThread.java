/*
 * Runs one request for a feedback list on its own thread, stores the items through FeedbackDb and
 * reports to a handler. A FeedbackQuery supplies the URL parameters and the lastTime that decides
 * which replies count as new. Any failure, including one in the save, becomes MSG_ERROR, so a
 * non-null handler gets one message per run.
 */
package com.ss.android.essay.module.feedback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ss.android.common.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the user's feedback list, keeps it in FeedbackDb and posts MSG_OK (obj: the number of
 * replies newer than the query's last time) or MSG_ERROR to the handler.
 */
public class FeedbackFetchThread extends Thread {
    public static final int MSG_OK = 10;
    public static final int MSG_ERROR = 11;
    static final String LIST_URL = "https://api.example/feedback/2/list/";

    private final Handler handler;
    private final Context context;
    private final FeedbackQuery query;

    public FeedbackFetchThread(Handler handler, Context context, FeedbackQuery query) {
        super("feedback-fetch");
        this.handler = handler;
        // Only the application context is kept, since the thread can outlive the screen that
        // started it.
        this.context = context.getApplicationContext();
        this.query = query;
    }

    @Override
    public void run() {
        Message msg;
        try {
            // Example: count 50, type 2, an empty app key and ids of 0 give list/?count=50&type=2.
            StringBuilder url = new StringBuilder(LIST_URL).append("?count=").append(query.count)
                    .append("&type=").append(query.type);
            if (!TextUtils.isEmpty(query.appKey)) {
                url.append("&appkey=").append(query.appKey);
            }
            if (query.minId > 0) {
                url.append("&min_id=").append(query.minId);
            }
            if (query.maxId > 0) {
                url.append("&max_id=").append(query.maxId);
            }
            JSONObject json = new JSONObject(NetworkUtils.executeGet(65536, url.toString()));
            // A reply whose message is not success is thrown and handled as MSG_ERROR, so nothing
            // is saved.
            if (!"success".equals(json.optString("message"))) {
                throw new IllegalStateException(json.optString("message"));
            }
            JSONArray data = json.optJSONArray("data");
            List<FeedbackItem> items = new ArrayList<FeedbackItem>();
            int newReplies = 0;
            // A missing data array leads to an empty save and MSG_OK with 0.
            for (int i = 0; data != null && i < data.length(); i++) {
                FeedbackItem item = FeedbackItem.fromJson(data.getJSONObject(i));
                items.add(item);
                // Example: lastTime 200 and replies at 150 and 250 give 1; with lastTime -1, every
                // reply with a time of 0 or more counts.
                if (item.type == 1 && item.time > query.lastTime) {
                    newReplies++;
                }
            }
            FeedbackDb.getInstance(context).save(items);
            msg = Message.obtain(handler, MSG_OK, Integer.valueOf(newReplies));
        } catch (Throwable t) {
            msg = Message.obtain(handler, MSG_ERROR);
        }
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
}
