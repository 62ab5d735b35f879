package com.ss.android.newmedia.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.ss.android.essay.base.push.notification.NotifierFactory;

import org.json.JSONObject;

/**
 * The app's side of the push client: what PushManager.init is handed with the settings (MessageHelper.init
 * creates it). A pushed message (JSON: id, title, text, open_url) becomes a notification in the app's
 * styles (NotifierFactory: on an OPPO phone, the window over the screen) whose tap opens open_url through the app's link router (AdsAppBaseActivity reads from_notification,
 * msg_id, msg_from, message_from and message_extra), and MessageManager keeps count of those shown.
 */
public class AppPushMessageListener implements PushMessageListener {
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

            // shown in the app's notification styles (on an OPPO phone with the server's switch on,
            // the window over the screen): as a notice outside the app (token 1), in the default style
            NotifierFactory.create(context, 1, 0, openUrl, false).setId(id)
                    .setContent2(title, text, null, false).setContentIntent(intent).show();
            MessageManager.getInstance(context).onNotify(id);
            MessageManager.getInstance(context).refresh();
            return true;
        } catch (Exception e) {
            Logger.w("AppPushMessageListener", "bad push message: " + e);
            return false;
        }
    }
}
