/*
 * Keeps one instance on the app context. updateBadge parses the message data as JSON, picks the
 * count, and passes any count of zero or more to RedBadgeManager, which ignores it while the badge
 * may not show. Empty or unparsable data changes nothing.
 */
package com.ss.android.newmedia.redbadge;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Applies a red-badge push message ("message_data": {"badge": n} or {"count": n}) to the launcher
 * badge.
 */
public class RedBadgeHelper {
    private static RedBadgeHelper sInstance;
    private final Context mContext;

    private RedBadgeHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized RedBadgeHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RedBadgeHelper(context);
        }
        return sInstance;
    }

    public void updateBadge(String messageData) {
        if (TextUtils.isEmpty(messageData)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(messageData);
            // "badge" wins when present, and a non-numeric value gives 0. Otherwise "count" is
            // read, defaulting to -1, so {"foo":1} or {"badge":-3} fails the check below and
            // leaves the badge alone.
            int count = json.has("badge") ? json.optInt("badge") : json.optInt("count", -1);
            if (count >= 0) {
                RedBadgeManager.getInstance(mContext).setBadgeCount(count);
            }
        } catch (Exception e) {
            // not a badge message
        }
    }
}
