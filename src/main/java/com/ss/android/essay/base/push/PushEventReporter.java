package com.ss.android.essay.base.push;

import android.content.Context;

import com.ss.android.essay.base.app.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports what happened to a push message (shown as an in-app alert, opened ...) under the "apn"
 * event, with the message id as value. An ad's message carries is_ad_event, as the router's ad
 * events do.
 */
public final class PushEventReporter {

    private PushEventReporter() {
    }

    public static void reportEvent(Context context, String label, long messageId, long extValue, boolean isAdEvent) {
        if (context == null) {
            return;
        }
        JSONObject extra = null;
        if (isAdEvent) {
            extra = new JSONObject();
            try {
                extra.put("is_ad_event", "1");
            } catch (JSONException e) {
                // a constant key and value never fail
            }
        }
        EventTracker.getInstance().onEvent(context, "apn", label, messageId, extValue, extra);
    }
}
