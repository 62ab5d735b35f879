/*
 * Reports a content item on a worker thread as a gzipped JSON body. It uses the video report URL
 * when a video id is given and the essay URL otherwise. The three constructors chain to the full
 * one, wrapping a bare item id in ItemIdInfo and defaulting videoId to null. run sends empty
 * message 1034 on success and otherwise 1035 with a code in arg1, and sends nothing when the
 * handler is null.
 */
package com.ss.android.sdk.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.JsonApiThread;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.ApiErrorHelper;
import com.ss.android.sdk.ItemIdInfo;

import org.json.JSONObject;

public class ReportItemThread extends JsonApiThread {

    private final Context context;

    private final Handler handler;

    private int reportType;

    private String content;

    private ItemIdInfo itemIdInfo;

    private String html;

    private long adId;

    private String videoId;

    public ReportItemThread(Context context, Handler handler, int reportType, String content, long itemId, String html, long adId) {
        this(context, handler, reportType, content, new ItemIdInfo(itemId), html, adId);
    }

    public ReportItemThread(Context context, Handler handler, int reportType, String content, ItemIdInfo itemIdInfo, String html, long adId) {
        this(context, handler, reportType, content, itemIdInfo, html, adId, null);
    }

    public ReportItemThread(Context context, Handler handler, int reportType, String content, ItemIdInfo itemIdInfo, String html, long adId, String videoId) {
        // A null context is kept as null; it is used only for mapping errors to codes.
        this.context = context != null ? context.getApplicationContext() : null;
        this.handler = handler;
        this.reportType = reportType;
        this.content = content;
        this.itemIdInfo = itemIdInfo;
        this.html = html;
        this.adId = adId;
        this.videoId = videoId;
    }

    @Override
    public void run() {
        // 18 is reported when itemIdInfo is null, and then nothing is posted.
        int msg = 18;
        try {
            if (itemIdInfo != null) {
                JSONObject json = new JSONObject();
                // group_id is added only when positive; item_id, report_type and ad_id are always
                // sent.
                if (itemIdInfo.mGroupId > 0) {
                    json.put("group_id", itemIdInfo.mGroupId);
                }
                json.put("item_id", itemIdInfo.mItemId);
                json.put("report_type", reportType);
                json.put("ad_id", adId);
                json.put("aid", 7);
                // user_id is included only while the account is logged in; device_id is always
                // included.
                if (AccountManager.getInstance().isLogin()) {
                    json.put("user_id", AccountManager.getInstance().getUserId());
                }
                json.put("device_id", AppLog.getDeviceId());
                if (!StringUtils.isEmpty(content)) {
                    json.put("report_content", content);
                }
                if (!StringUtils.isEmpty(html)) {
                    json.put("html", html);
                }
                String baseUrl = com.ss.android.newmedia.AppConfig.REPORT_ESSAY_URL;
                // A non-empty videoId adds video_id and also switches the target from
                // REPORT_ESSAY_URL to REPORT_VIDEO_URL.
                if (!StringUtils.isEmpty(videoId)) {
                    json.put("video_id", videoId);
                    baseUrl = com.ss.android.newmedia.AppConfig.REPORT_VIDEO_URL;
                }
                // Sends the JSON text as gzip-compressed bytes with a JSON content type that
                // declares UTF-8.
                String response = NetworkUtils.executePost(-1, baseUrl, json.toString().getBytes(), NetworkUtils.CompressType.GZIP, "application/json; charset=utf-8");
                // An empty or unsuccessful reply gives 17; a success with no handler falls through
                // and sends nothing.
                if (StringUtils.isEmpty(response)) {
                    msg = 17;
                } else {
                    JSONObject result = new JSONObject(response);
                    if (!isSuccess(result)) {
                        Logger.w("ReportThread", "report error " + response);
                        msg = 17;
                    } else if (handler != null) {
                        handler.sendEmptyMessage(1034);
                        return;
                    }
                }
            }
        } catch (Throwable t) {
            // Networking and JSON errors become an ApiErrorHelper code.
            msg = ApiErrorHelper.getErrorCode(context, t);
        }
        if (handler != null) {
            Message message = handler.obtainMessage(1035);
            message.arg1 = msg;
            handler.sendMessage(message);
        }
    }
}
