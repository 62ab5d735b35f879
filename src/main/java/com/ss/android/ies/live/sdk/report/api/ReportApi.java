/*
 * Builds and sends the live-feedback HTTP requests: one GET fetches the report reasons for a
 * report type, and two POSTs file a report against a user or a live object. Each method first asks
 * PatchProxy whether a Robust patch replaces it and, if so, returns the patch's result instead of
 * sending the request. Requests run synchronously on the calling thread and let failures propagate
 * as exceptions, which is why the task classes call these methods from background tasks.
 */
package com.ss.android.ies.live.sdk.report.api;

import com.bytedance.ies.api.ApiClient;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.http.legacy.message.HttpParam;
import com.ss.android.ies.live.sdk.report.model.ReportReasonData;

import java.util.ArrayList;
import java.util.List;

public class ReportApi {
    public static ChangeQuickRedirect sPatchRedirect;

    /**
     * Adds reportType as the report_type query parameter and has ApiClient parse the response list
     * into ReportReasonData items.
     */
    public static List<ReportReasonData> getReportReasons(String reportType) throws Exception {
        if (PatchProxy.isSupport(new Object[]{reportType}, null, sPatchRedirect, true, 8699, new Class[]{String.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{reportType}, null, sPatchRedirect, true, 8699, new Class[]{String.class}, List.class);
        } else {
            UrlBuilder urlBuilder = new UrlBuilder("https://api.example/live/feedback/get_report_reasons/");
            urlBuilder.addParam("report_type", reportType);
            return ApiClient.executeGetList(urlBuilder.toString(), ReportReasonData.class);
        }
    }

    public static void reportUser(long userId, int reason) throws Exception {
        if (PatchProxy.isSupport(new Object[]{new Long(userId), new Integer(reason)}, null, sPatchRedirect, true, 8702, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(userId), new Integer(reason)}, null, sPatchRedirect, true, 8702, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("report_type", "user"));
        // A reported user is both the reported object and its owner
        params.add(new HttpParam("object_id", String.valueOf(userId)));
        params.add(new HttpParam("owner_id", String.valueOf(userId)));
        params.add(new HttpParam("reason", String.valueOf(reason)));
        // No result class is passed, so nothing from the response is returned; the caller learns
        // of a failure only through a thrown exception.
        ApiClient.executePost("https://api.example/live/feedback/report/", params, (Class<Object>) null);
    }

    /**
     * The owner comes first in the signature, but object_id is added before owner_id, so swapping
     * the two longs at a call site files the report against the wrong object. For example,
     * reportLive(10, 20, 3) sends object_id=20, owner_id=10 and reason=3.
     */
    public static void reportLive(long ownerId, long objectId, int reason) throws Exception {
        if (PatchProxy.isSupport(new Object[]{new Long(ownerId), new Long(objectId), new Integer(reason)}, null, sPatchRedirect, true, 8703, new Class[]{Long.TYPE, Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(ownerId), new Long(objectId), new Integer(reason)}, null, sPatchRedirect, true, 8703, new Class[]{Long.TYPE, Long.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("report_type", "live"));
        params.add(new HttpParam("object_id", String.valueOf(objectId)));
        params.add(new HttpParam("owner_id", String.valueOf(ownerId)));
        params.add(new HttpParam("reason", String.valueOf(reason)));
        ApiClient.executePost("https://api.example/live/feedback/report/", params, (Class<Object>) null);
    }
}
