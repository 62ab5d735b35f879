/*
 * Adapts both the wallet SDK listener and the live SDK analytics interface to one reporting
 * backend, so both SDKs reach the same calls without depending on it.
 */
package com.ss.android.ugc.live.core.ui.analytics;

import android.content.Context;

import com.bytedance.ugc.wallet.sdk.WalletListener;
import com.ss.android.common.lib.EventReporter;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.ies.live.sdk.app.MobClick;
import com.ss.android.ies.live.sdk.helper.MapJsonUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Forwards wallet and live SDK analytics calls to MobClickCombiner unchanged. Map events go to
 * EventReporter after conversion through MapJsonUtils.
 */
public class AnalyticsEventSink implements WalletListener, MobClick {
    @Override
    public void logEvent(Context context, String label, String tag) {
        MobClickCombiner.onEvent(context, label, tag);
    }

    @Override
    public void logEvent(Context context, String label, String tag, long duration, long value) {
        MobClickCombiner.onEvent(context, label, tag, duration, value);
    }

    @Override
    public void logEvent(Context context, String label, String tag, long duration, long value,
                         JSONObject extraInfo) {
        MobClickCombiner.onEvent(context, label, tag, duration, value, extraInfo);
    }

    @Override
    public void logEventMap(String eventName, Map<String, String> params) {
        // The params map becomes a JSON object before reporting, so its entries become the event's
        // JSON fields; whatever mapToJson returns for a null or empty map is what gets reported.
        EventReporter.onEvent(eventName, MapJsonUtils.mapToJson(params));
    }
}
