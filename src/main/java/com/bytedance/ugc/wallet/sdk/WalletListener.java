package com.bytedance.ugc.wallet.sdk;

import android.content.Context;

import org.json.JSONObject;

/**
 * Where the wallet's analytics events go: a label and tag, and for pay results the extra values.
 */
public interface WalletListener {
    void logEvent(Context context, String label, String tag);

    void logEvent(Context context, String label, String tag, long duration, long value, JSONObject extraInfo);
}
