package com.ss.android.newmedia.redbadge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The red badge (unread count) on the launcher icon: whether the server lets it show, its
 * arguments, and the count now shown. The count is kept in the "red_badge" preferences and sent to
 * the launcher with the badge broadcast that badge-showing launchers listen for.
 */
public class RedBadgeManager {
    private static final String SP_NAME = "red_badge";
    private static RedBadgeManager sInstance;

    private final Context mContext;
    private boolean mShow;
    private String mArgs = "";
    private int mCount;
    private JSONObject mMessageSettings = new JSONObject();
    private JSONObject mTrackerSettings = new JSONObject();

    private RedBadgeManager(Context context) {
        mContext = context.getApplicationContext();
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        mCount = sp.getInt("count", 0);
    }

    public static synchronized RedBadgeManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RedBadgeManager(context);
        }
        return sInstance;
    }

    public void setBadgeShow(boolean show) {
        mShow = show;
        if (!show) {
            clear();
        }
    }

    public boolean isDesktopRedBadgeShow() {
        return mShow;
    }

    public void setBadgeArgs(String args) {
        mArgs = args == null ? "" : args;
    }

    public String getDesktopRedBadgeArgs() {
        return mArgs;
    }

    public void updateMessageSettings(JSONObject settings) {
        mMessageSettings = settings != null ? settings : new JSONObject();
    }

    public void updateTrackerSettings(JSONObject settings) {
        mTrackerSettings = settings != null ? settings : new JSONObject();
    }

    /** Sets the count that the badge shows (0 hides it); ignored while the badge may not show. */
    public void setBadgeCount(int count) {
        if (!mShow) {
            return;
        }
        mCount = Math.max(0, count);
        save();
    }

    /** Re-applies the stored count after the settings changed. */
    public void update() {
        if (!mShow && mCount != 0) {
            clear();
        }
    }

    public void refresh() {
        update();
    }

    public void clear() {
        mCount = 0;
        save();
    }

    private void save() {
        mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt("count", mCount).apply();
        Intent badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badge.putExtra("badge_count", mCount);
        badge.putExtra("badge_count_package_name", mContext.getPackageName());
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        if (launch != null && launch.getComponent() != null) {
            badge.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        }
        mContext.sendBroadcast(badge);
    }
}
