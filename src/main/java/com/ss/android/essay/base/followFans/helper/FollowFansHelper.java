package com.ss.android.essay.base.followFans.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.essay.base.followFans.data.FollowFansData;
import com.ss.android.sdk.app.AccountManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the follow state of users seen in this run, the signed-in user's following count and
 * the badge counts (FollowFansData). The application calls init once.
 */
public class FollowFansHelper {
    private static final String PREFS = "follow_fans";
    private static final String KEY_FANS_VIEWED = "fans_viewed";
    private static final String KEY_FOLLOWING_COUNT = "following_count";
    private static final String KEY_FANS_SEEN = "fans_seen";
    private static FollowFansHelper instance;

    private final Context context;
    private final FollowFansData data = new FollowFansData();
    private final Map<Long, Boolean> followStates = new HashMap<>();
    private int fansTotal;

    private FollowFansHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new FollowFansHelper(context);
        }
    }

    /** Throws IllegalStateException before init. */
    public static synchronized FollowFansHelper getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FollowFansHelper.init was not called");
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public FollowFansData getFollowFansData() {
        return data;
    }

    public FollowFansData getData() {
        return data;
    }

    public long getUserId() {
        return AccountManager.getInstance().getUserId();
    }

    /** Once the fan list was opened, the new-fans badge goes until new fans come. */
    /**
     * Once the fan list was opened, the fans counted so far are seen: only later ones show as
     * new.
     */
    public void setFansViewed(boolean viewed) {
        SharedPreferences.Editor editor = prefs().edit().putBoolean(KEY_FANS_VIEWED, viewed);
        if (viewed) {
            editor.putInt(KEY_FANS_SEEN, fansTotal);
        }
        editor.apply();
        if (viewed) {
            data.setFansCount(0);
            data.notifyChanged();
        }
    }

    public boolean isFansViewed() {
        return prefs().getBoolean(KEY_FANS_VIEWED, true);
    }

    /** Takes the fans total the server reported; the new ones are those beyond the seen total. */
    public int newFansOf(int total) {
        fansTotal = total;
        return Math.max(0, total - prefs().getInt(KEY_FANS_SEEN, 0));
    }

    public void setFollowState(long userId, boolean follow) {
        synchronized (followStates) {
            followStates.put(userId, follow);
        }
    }

    /** The last follow state set for userId, or null when none was. */
    public Boolean getFollowState(long userId) {
        synchronized (followStates) {
            return followStates.get(userId);
        }
    }

    /** The signed-in user stopped following userId; notify tells the badge listeners. */
    public void notifyUnfollow(long userId, boolean notify) {
        setFollowState(userId, false);
        if (notify) {
            data.changeCount++;
            data.notifyChanged();
        }
    }

    public int getFollowingCount() {
        return prefs().getInt(KEY_FOLLOWING_COUNT, 0);
    }

    /** Moves the following count by delta, never below 0. */
    public void updateFollowingCount(int delta) {
        int count = Math.max(0, getFollowingCount() + delta);
        prefs().edit().putInt(KEY_FOLLOWING_COUNT, count).apply();
    }

    /** Forgets the signed-out user's data. */
    public void clear() {
        synchronized (followStates) {
            followStates.clear();
        }
        data.reset();
        prefs().edit().clear().apply();
        data.notifyChanged();
    }
}
