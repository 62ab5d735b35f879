/*
 * Routes the live SDK's event logging into the app's analytics. The three Context-based calls go
 * to the matching MobClickCombiner.onEvent overloads, each overload adding one more piece: first a
 * label and value, then an extra JSON object. The map-based call goes through EventReporter
 * instead.
 */
package com.ss.android.ugc.live.core.ui.adapter;

import android.content.Context;

import com.bytedance.ugc.wallet.sdk.PayListener;
import com.ss.android.common.lib.EventReporter;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.ies.live.sdk.app.EventLogger;
import com.ss.android.ies.live.sdk.helper.MapJsonUtils;

import java.util.Map;

import org.json.JSONObject;

public class StatsAdapter implements PayListener, EventLogger {

    @Override
    public void onEvent(Context context, String category, String tag) {
        MobClickCombiner.onEvent(context, category, tag);
    }

    @Override
    public void onEventWithValue(Context context, String category, String tag, long label, long value) {
        MobClickCombiner.onEvent(context, category, tag, label, value);
    }

    @Override
    public void onEventWithExtra(Context context, String category, String tag, long label, long value, JSONObject extJson) {
        MobClickCombiner.onEvent(context, category, tag, label, value, extJson);
    }

    /**
     * Unlike the other three calls, this one takes no Context, since EventReporter needs only the
     * event name and the JSON.
     */
    @Override
    public void onEventWithParams(String event, Map<String, String> obj) {
        // The string map is turned into JSON by MapJsonUtils.mapToJson before reporting.
        EventReporter.onEvent(event, MapJsonUtils.mapToJson(obj));
    }
}
