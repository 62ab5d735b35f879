/*
 * Sends a JSON event payload about diversion items to the related/event endpoint from a worker
 * thread. run calls reportEvent only when the payload string is non-empty. The resulting code is
 * only logged, and nothing is passed back to any caller.
 */
package com.ss.android.essay.base.feed.action;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonCommonParams;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.http.legacy.header.HttpHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 分流相关事件上报
 */
public class DiversionReportThread extends ThreadPlus {

    public static ChangeQuickRedirect patchRedirect; // patch包
    private static final String TAG = DiversionReportThread.class.getSimpleName();
    /**
     * This is sent unchanged as the POST body. Its bytes come from String.getBytes with the
     * platform default charset.
     */
    private String eventJson;
    public DiversionReportThread(String eventJson) {
        this.eventJson = eventJson;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4192, new Class[0],
                void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4192, new Class[0],
                    void.class);
            return;
        }
        // A null or empty payload means no request at all and no log line.
        if (!TextUtils.isEmpty(eventJson)) {
           int errorCode = reportEvent();
            Logger.i(TAG, "DiversionReportThread run errorCode = "+ errorCode);
        }
    }

    /**
     * 各种分流相关事件上报
     */
    private int reportEvent() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4193, new Class[0],
                int.class)) {
            return (Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4193, new Class[0], int.class);
        }
        // 4114 表示上报失败
        int errorCode = 4113;
        // Only an empty response, or one that fails isSuccess, changes the result to 4114.
        if(eventJson!= null) {
            UrlBuilder builder = new UrlBuilder("https://i.api.example/2/related/event/");
            String requestUrl = builder.build();
            List<HttpHeader> headers = new ArrayList<HttpHeader>();
            headers.add(
                    new HttpHeader("", NetworkUtils.getUserAgent()));
            try {
                // The payload is posted with content type application/json, with 10240 as the
                // first argument of executePost.
                String response = NetworkUtils.executePost(10240, requestUrl, eventJson.getBytes(), null, "application/json");
                if (StringUtils.isEmpty(response)) {
                    errorCode = 4114;
                    return errorCode;
                }
                // A response that is not valid JSON throws here and goes to the catch below.
                JSONObject reportJson = new JSONObject(response);
                if (JsonCommonParams.isSuccess(reportJson)) {
                    errorCode = 4113;
                } else {
                    errorCode = 4114;
                    return errorCode;
                }

            } catch (Exception e) {
            }
        }
        return errorCode;
    }


}
