package com.ss.android.essay.mi_live.support;

import org.json.JSONObject;

/**
 * The web page that started a live-module request (a charge, a WX payment): the module reports
 * back to it by sending a JS event with its params (e.g. "H5_chargeStatus").
 */
public interface JsEventSender {
    void sendEvent(String event, JSONObject params);
}
