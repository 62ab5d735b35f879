package com.ss.android.essay.base.web;

import com.ss.android.essay.mi_live.support.LiveWebHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * The answer to a page's "charge" request (buying diamonds for live rooms, handled by the live
 * service): the result goes back to the page as the "charge_result" event, through the bridge
 * that asked (held weakly, the page may be gone).
 */
public class LiveChargeCallback implements LiveWebHandler {
    private final WeakReference<EssayJsBridge> bridgeRef;

    public LiveChargeCallback(EssayJsBridge bridge) {
        this.bridgeRef = new WeakReference<EssayJsBridge>(bridge);
    }

    /** The charge ended: success, and what the live service tells of it (may be null). */
    public void onChargeResult(boolean success, JSONObject data) {
        EssayJsBridge bridge = bridgeRef.get();
        if (bridge == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("code", success ? 1 : 0);
            if (data != null) {
                params.put("data", data);
            }
        } catch (JSONException ignored) {
        }
        bridge.sendEventMsg("charge_result", params);
    }

    /** What the live service reports to the page (e.g. "H5_chargeStatus"), sent on as it comes. */
    @Override
    public void sendEvent(String event, JSONObject params) {
        EssayJsBridge bridge = bridgeRef.get();
        if (bridge != null) {
            bridge.sendEventMsg(event, params);
        }
    }
}
