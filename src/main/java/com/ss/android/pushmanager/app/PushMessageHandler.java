package com.ss.android.pushmanager.app;

import android.content.Context;

import com.ss.android.common.lib.MobClickCombiner;

import org.json.JSONObject;

/** Handles what the user does with a push notification: a click is logged with where it led. */
public class PushMessageHandler {
    private static final PushMessageHandler INSTANCE = new PushMessageHandler();

    public static PushMessageHandler getInstance() {
        return INSTANCE;
    }

    /**
     * @param from    the push channel the notification came from
     * @param openUrl where the click leads
     */
    public void handleClickPush(Context context, int from, String openUrl) {
        JSONObject ext = new JSONObject();
        try {
            ext.put("open_url", openUrl);
            ext.put("push_from", from);
        } catch (Exception ignored) {
        }
        MobClickCombiner.onEvent(context, "push", "click", String.valueOf(from), 0, 0, ext);
    }
}
