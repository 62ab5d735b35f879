package com.ss.android.newmedia.message;

import android.app.NotificationManager;
import android.content.Context;

import com.ss.android.common.lib.MobClickCombiner;

import java.util.LinkedList;

/**
 * The push notifications now in the status bar: each shown one is recorded (onNotify), at most
 * MAX_SHOWN stay (refresh cancels the oldest), and one that the user opened or that was replaced
 * is cancelled. start() starts the push service that delivers them.
 */
public class MessageManager {
    static final int MAX_SHOWN = 5;
    private static MessageManager sInstance;

    private final Context mContext;
    private final LinkedList<Integer> mShown = new LinkedList<>();

    private MessageManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized MessageManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MessageManager(context);
        }
        return sInstance;
    }

    public void start() {
        MessageInfo.init(mContext);
        new PushServiceStarter().startPushService(mContext);
    }

    /** The app was opened (from a notification or a link): stale notifications go. */
    public void onLaunch() {
        refresh();
    }

    public synchronized void onNotify(int notifyId) {
        mShown.remove(Integer.valueOf(notifyId));
        mShown.addLast(notifyId);
    }

    /** Keeps the newest MAX_SHOWN notifications and cancels the rest. */
    public synchronized void refresh() {
        while (mShown.size() > MAX_SHOWN) {
            cancel(mShown.removeFirst());
        }
    }

    public synchronized void cancelNotification(int notifyId) {
        mShown.remove(Integer.valueOf(notifyId));
        cancel(notifyId);
    }

    /** The user opened the message: its notification goes and the open is reported. */
    public void onMessageOpened(int messageId) {
        if (messageId < 0) {
            return;
        }
        cancelNotification(messageId);
        MobClickCombiner.onEvent(mContext, "apn", "notify_open");
    }

    private void cancel(int notifyId) {
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(notifyId);
        }
    }
}
