package com.ss.android.essay.basemodel.essay.stat;

import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.ss.android.common.util.NetworkUtils;

import org.json.JSONObject;

/**
 * Fetches a post's current counts (digg, bury, comment), whether its author is followed and the
 * author's counts, from the post's detail, and hands them to the handler as message 1013 with the
 * filled EssayStatUpdate. Nothing is sent when the fetch fails.
 */
public class EssayStatThread extends ThreadPlus {
    public static final int MSG_STAT_UPDATED = 1013;
    private static final String DETAIL_URL = "https://i.api.example/2/essay/zone/detail/";

    /** A post's counts as the server has them now (itemId says which post). */
    public static class EssayStatUpdate {
        public long itemId;
        public int diggCount;
        public int buryCount;
        public int commentCount;
        public boolean isFollowing;
        /** The author's counts; null when the answer has no user. */
        public UserStat userInfo;
    }

    /** The author's counts in a stat answer. */
    public static class UserStat {
        public int ugcCount;
        public int followers;
        public int followings;
        public boolean living;
    }

    private final Handler handler;
    private final EssayStatUpdate update;

    public EssayStatThread(Handler handler, EssayStatUpdate update) {
        super("EssayStatThread");
        this.handler = handler;
        this.update = update;
    }

    /** Starts the fetch in the background. */
    public void execute() {
        start();
    }

    @Override
    public void run() {
        if (update == null || handler == null) {
            return;
        }
        try {
            String data = NetworkUtils.executeGet(10240, DETAIL_URL + "?group_id=" + update.itemId);
            if (StringUtils.isEmpty(data)) {
                return;
            }
            JSONObject obj = new JSONObject(data);
            JSONObject essay = obj.optJSONObject("data");
            if (!"success".equals(obj.optString("message")) || essay == null) {
                return;
            }
            update.diggCount = essay.optInt("digg_count");
            update.buryCount = essay.optInt("bury_count");
            update.commentCount = essay.optInt("comment_count");
            JSONObject user = essay.optJSONObject("user");
            if (user != null) {
                update.isFollowing = user.optBoolean("is_following");
                UserStat stat = new UserStat();
                stat.ugcCount = user.optInt("ugc_count");
                stat.followers = user.optInt("followers", user.optInt("followers_count"));
                stat.followings = user.optInt("followings", user.optInt("followings_count"));
                stat.living = user.optBoolean("is_living");
                update.userInfo = stat;
            }
            Message msg = handler.obtainMessage(MSG_STAT_UPDATED);
            msg.obj = update;
            handler.sendMessage(msg);
        } catch (Throwable t) {
            Logger.d("EssayStatThread", "stat fetch failed: " + t);
        }
    }
}
