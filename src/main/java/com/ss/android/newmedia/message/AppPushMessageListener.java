package com.ss.android.newmedia.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;

import org.json.JSONObject;

/**
 * The app's side of the push client: what PushManager.init is handed with the settings (MessageHelper.init
 * creates it). A pushed message (JSON: id, title, text, open_url) becomes a status-bar notification
 * whose tap opens open_url through the app's link router (AdsAppBaseActivity reads from_notification,
 * msg_id, msg_from, message_from and message_extra), and MessageManager keeps count of those shown.
 */
public class AppPushMessageListener implements PushMessageListener {
    static final String CHANNEL_ID = "push";
    /** msg_from of a message shown as a notification (the router logs it as a notification view). */
    static final int FROM_NOTIFY = 1;

    @Override
    public void onNotificationData(Context context, String msg) {
        show(context, msg, -1, null);
    }

    @Override
    public void onMessageReceived(Context context, int type, String msg, int from, String nid, boolean cache) {
        show(context, msg, from, nid);
    }

    /** Shows the message; false when it is not a message with an id and something to show. */
    boolean show(Context context, String msg, int from, String extra) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(msg);
            int id = json.optInt("id", 0);
            String title = json.optString("title", "");
            String text = json.optString("text", "");
            String openUrl = json.optString("open_url", "");
            if (id == 0 || (TextUtils.isEmpty(title) && TextUtils.isEmpty(text))) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (!TextUtils.isEmpty(openUrl)) {
                intent.setData(Uri.parse(openUrl));
            }
            intent.setPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from_notification", true);
            intent.putExtra("msg_id", id);
            intent.putExtra("msg_from", FROM_NOTIFY);
            intent.putExtra("message_from", from);
            intent.putExtra("message_extra", extra);

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm == null) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            }
            int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                    : android.R.drawable.stat_notify_chat;
            Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(icon)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .build();
            nm.notify(id, notification);
            MessageManager.getInstance(context).onNotify(id);
            MessageManager.getInstance(context).refresh();
            return true;
        } catch (Exception e) {
            Logger.w("AppPushMessageListener", "bad push message: " + e);
            return false;
        }
    }
}
