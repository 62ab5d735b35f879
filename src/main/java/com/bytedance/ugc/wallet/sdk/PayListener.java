/*
 * Receives named events with a label, either plain or with two long values and a JSONObject of
 * extras, each alongside a Context.
 */
package com.bytedance.ugc.wallet.sdk;

import android.content.Context;

import org.json.JSONObject;

public interface PayListener {
    void onEvent(Context context, String eventName, String label);

    void onEventWithExtra(Context context, String eventName, String label, long value, long extValue, JSONObject extra);
}
