package com.ss.android.sdk.app;

import com.bytedance.common.utility.Logger;
import com.ss.android.newmedia.DbHelper;

import org.json.JSONObject;

/**
 * Follows the app-log sessions: when the current one started, and how many event batches were
 * sent in it.
 */
public class SessionTracker {
    private static final SessionTracker INSTANCE = new SessionTracker();

    private long mSessionStart;
    private String mSession;
    private int mBatchCount;

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void onSessionStart(long startTime) {
        mSessionStart = startTime;
        mSession = null;
        mBatchCount = 0;
    }

    /** One batch of events of the session was sent (flag: the batch's sequence). */
    public synchronized void logBatchEvent(long flag, String session, JSONObject events, DbHelper helper) {
        if (session != null && !session.equals(mSession)) {
            mSession = session;
            mBatchCount = 0;
        }
        mBatchCount++;
        Logger.d("SessionTracker", "session " + mSession + " started " + mSessionStart + " batch " + mBatchCount
                + " flag " + flag);
    }
}
