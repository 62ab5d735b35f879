/*
 * Runs one HTTP request described by a JSON object on a background thread and posts the outcome to
 * a handler. run() builds the URL from "url" and adds each "params" entry as a query parameter. It
 * sends a POST with the "data" entries as form fields, or otherwise a GET, and parses the response
 * body as JSON. The handler gets one message: what is 1000 on success or 1001 otherwise, obj is
 * the parsed JSONObject or null, and the data bundle carries callback_id so the receiver can match
 * the reply to its request.
 */
package com.ss.android.essay.base.remote.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.http.legacy.params.HttpParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ApiRequestThread extends ThreadPlus {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Echoed back in the reply bundle under "callback_id".
     */
    public String callbackId;
    private Handler handler;
    private JSONObject requestJson;

    public ApiRequestThread(JSONObject requestJson, String callbackId, WeakHandler handler) {
        this.handler = handler;
        this.requestJson = requestJson;
        this.callbackId = callbackId;
    }

    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2391, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2391, new Class[0], Void.TYPE);
            return;
        }
        super.run();
        JSONObject result = null;
        // Starts as the failure code, so an exception anywhere in the try leaves 1001.
        int i = 1001;
        try {
            String url = this.requestJson.optString("url");
            String method = this.requestJson.optString("method");
            JSONObject data = this.requestJson.optJSONObject("data");
            JSONObject params = this.requestJson.optJSONObject("params");
            UrlBuilder urlBuilder = new UrlBuilder(url);
            if (params != null) {
                Iterator keys = params.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    urlBuilder.addParam(key, params.optString(key));
                }
            }
            String response;
            // POST is chosen only when method is exactly "POST" and data is present; "post", an
            // empty method, or POST without data all fall back to GET, which drops data.
            if (TextUtils.isEmpty(method) || !method.equals("POST") || data == null) {
                response = NetworkUtils.executeGet(0, urlBuilder.toString());
            } else {
                List arrayList = new ArrayList();
                Iterator dataKeys = data.keys();
                while (dataKeys.hasNext()) {
                    String dataKey = (String) dataKeys.next();
                    arrayList.add(new HttpParam(dataKey, data.optString(dataKey)));
                }
                response = NetworkUtils.executePost(0, 0, urlBuilder.toString(), arrayList);
            }
            // An empty body counts as failure; a body that is not JSON throws in the JSONObject
            // constructor and also ends as 1001.
            if (TextUtils.isEmpty(response)) {
                i = 1001;
                result = null;
            } else {
                result = new JSONObject(response);
                i = 1000;
            }
        } catch (Throwable th) {
            // Failures are reported with code 1001 and no result.
        }
        Bundle bundle = new Bundle();
        bundle.putString("callback_id", this.callbackId);
        // The message is sent on failure too, so each run produces one reply for the callback id.
        Message obtainMessage = this.handler.obtainMessage(i);
        obtainMessage.obj = result;
        obtainMessage.setData(bundle);
        this.handler.sendMessage(obtainMessage);
    }
}
