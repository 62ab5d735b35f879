package com.ss.android.essay.base.feed.action;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.essay.base.R;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the feed how many posts came in since the list's newest one (the "N new posts" tip), and
 * hands the answer to the list's handler as message 10 with the params filled in (count, tip).
 * An answer of nothing new, or a failure, sends nothing.
 */
public class FeedActionTask extends AsyncTask<Void, Void, FeedActionTask.FeedActionParams> {

    public static final int MSG_TIP = 10;
    private static final int MAX_COUNT = 20;

    /** What the list asks (since when, which category) and what comes back. */
    public static class FeedActionParams {
        public final long time;
        public final int categoryId;
        public final int categoryLevel;
        /** Why the list asks (1: show the tip at once). */
        public int action;
        public int count;
        public String tip;

        public FeedActionParams(long time, int categoryId, int categoryLevel) {
            this.time = time;
            this.categoryId = categoryId;
            this.categoryLevel = categoryLevel;
        }
    }

    private final Context context;
    private final Handler handler;
    private final FeedActionParams params;

    public FeedActionTask(Context context, Handler handler, FeedActionParams params) {
        this.context = context;
        this.handler = handler;
        this.params = params;
    }

    @Override
    protected FeedActionParams doInBackground(Void... voids) {
        if (params.time <= 0 || !NetworkUtils.isNetworkAvailable(context)) {
            return null;
        }
        try {
            UrlBuilder builder = new UrlBuilder(FeedLoadThread.FEED_URL);
            builder.addParam("category_id", params.categoryId);
            builder.addParam("level", params.categoryLevel);
            builder.addParam("min_time", params.time);
            builder.addParam("count", MAX_COUNT);
            JSONObject json = new JSONObject(NetworkUtils.executeGet(-1, builder.build()));
            if (!"success".equals(json.optString("message"))) {
                return null;
            }
            JSONObject data = json.getJSONObject("data");
            JSONArray cells = data.optJSONArray("data");
            int count = 0;
            for (int i = 0; cells != null && i < cells.length(); i++) {
                JSONObject cell = cells.optJSONObject(i);
                if (cell != null && cell.optInt("type", FeedItem.TYPE_ESSAY) == FeedItem.TYPE_ESSAY) {
                    count++;
                }
            }
            params.count = count;
            String tip = data.optString("tip", "");
            params.tip = tip.length() > 0 ? tip
                    : context.getResources().getQuantityString(R.plurals.feed_new_posts_tip, count, count);
            return params;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(FeedActionParams result) {
        if (result != null && result.count > 0 && handler != null) {
            handler.obtainMessage(MSG_TIP, result).sendToTarget();
        }
    }
}
