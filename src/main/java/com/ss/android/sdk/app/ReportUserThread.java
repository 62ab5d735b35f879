/*
 * Reports a user on a worker thread by posting the user id, report type, optional content, device
 * id and report source as form fields. setReportSource must be called before start to change the
 * default source of 1. A success sends empty message 1034; otherwise 1035 goes out with a code in
 * arg1 when a handler exists.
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
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.newmedia.ApiErrorHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReportUserThread extends JsonApiThread {

    private final Context context;

    private final Handler handler;

    private String content;

    private int reportType;

    private long userId;
    private int reportSource;

    public ReportUserThread(Context context, Handler handler, int reportType, String content, long userId) {
        this.reportSource = 1;
        this.context = context != null ? context.getApplicationContext() : null;
        this.handler = handler;
        this.reportType = reportType;
        this.content = content;
        this.userId = userId;
    }

    public void setReportSource(int source) {
        this.reportSource = source;
    }

    @Override
    public void run() {
        // Starts at 17, so an empty reply or a rejected one reports 17, while a non-positive
        // userId reports 18 and sends no request.
        int msg = 17;
        try {
            List<BasicNameValuePair> list = new ArrayList<>();
            if (this.userId > 0) {
                list.add(new BasicNameValuePair("user_id", String.valueOf(this.userId)));
                list.add(new BasicNameValuePair("report_type", String.valueOf(this.reportType)));
                if (!StringUtils.isEmpty(this.content)) {
                    list.add(new BasicNameValuePair("content", this.content));
                }
                list.add(new BasicNameValuePair("device_id", AppLog.getDeviceId()));
                list.add(new BasicNameValuePair("report_source", String.valueOf(this.reportSource)));
                String json = NetworkUtils.executePost(-1, com.ss.android.newmedia.AppConfig.REPORT_USER_URL, list);
                if (!StringUtils.isEmpty(json)) {
                    JSONObject result = new JSONObject(json);
                    if (!isSuccess(result)) {
                        Logger.w("ReportThread", "report error " + json);
                    } else {
                        if (this.handler != null) {
                            this.handler.sendEmptyMessage(1034);
                            return;
                        }
                        // Reached only when the post succeeded but there is no handler, so this 18
                        // is never delivered.
                        msg = 18;
                    }
                }
            } else {
                msg = 18;
            }
        } catch (Throwable th) {
            // Networking and JSON errors become an ApiErrorHelper code.
            msg = ApiErrorHelper.getErrorCode(this.context, th);
        }
        if (this.handler != null) {
            Message message = this.handler.obtainMessage(1035);
            message.arg1 = msg;
            this.handler.sendMessage(message);
        }
    }
}
