package com.ss.android.essay.module.feedback;

/**
 * One ask for the user's feedback list: the app key, the id window (minId/maxId, 0: open), the
 * time of the newest item already held (only newer ones are new), how many, and which list
 * (2: the user's own feedback with the replies).
 */
public class FeedbackQuery {
    public final String appKey;
    public final long minId;
    public final long lastTime;
    public final int count;
    public final long maxId;
    public final int type;

    public FeedbackQuery(String appKey, long minId, long lastTime, int count, long maxId, int type) {
        this.appKey = appKey;
        this.minId = minId;
        this.lastTime = lastTime;
        this.count = count;
        this.maxId = maxId;
        this.type = type;
    }
}
