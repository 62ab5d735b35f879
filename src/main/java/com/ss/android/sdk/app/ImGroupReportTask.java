/*
 * Sends a report about a group chat to the server as one form POST on a background thread. The
 * constructor only stores the values, send() starts the thread, and run() builds the form, posts
 * it and logs any failure. Nothing is handed back to the caller, so the reporting screen never
 * learns whether the report went through.
 */
package com.ss.android.sdk.app;

import android.content.Context;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.JsonApiThread;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Reports an IM group chat (the report screen's type 5) with form parameters: the group, the
 * chosen reason, the typed text and the reason's label. send() posts it on its own thread.
 */
public class ImGroupReportTask extends JsonApiThread {

    private final Context context;

    private final int reportType;

    private final String content;

    private final String groupId;

    private final String reportContent;

    public ImGroupReportTask(Context context, int reportType, String content, String groupId, String reportContent) {
        // Keeps the application context rather than the one passed in, so the waiting thread holds
        // no screen; a null context stays null.
        this.context = context != null ? context.getApplicationContext() : null;
        this.reportType = reportType;
        this.content = content;
        this.groupId = groupId;
        this.reportContent = reportContent;
    }

    public void send() {
        start();
    }

    @Override
    public void run() {
        // Without a group id the thread ends at once: nothing is posted and nothing is logged.
        if (StringUtils.isEmpty(this.groupId)) {
            return;
        }
        try {
            List<BasicNameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("group_id", this.groupId));
            list.add(new BasicNameValuePair("report_type", String.valueOf(this.reportType)));
            // Empty text and an empty label are left out of the form rather than sent empty; a
            // type 2 report with neither posts only group_id and report_type=2.
            if (!StringUtils.isEmpty(this.content)) {
                list.add(new BasicNameValuePair("content", this.content));
            }
            if (!StringUtils.isEmpty(this.reportContent)) {
                list.add(new BasicNameValuePair("report_content", this.reportContent));
            }
            String json = NetworkUtils.executePost(-1, com.ss.android.newmedia.AppConfig.REPORT_GROUP_URL, list);
            // An empty answer, or one isSuccess rejects, is only logged: there is no retry and no
            // callback.
            if (StringUtils.isEmpty(json) || !isSuccess(new JSONObject(json))) {
                Logger.w("ImGroupReportTask", "report error " + json);
            }
        } catch (Throwable th) {
            // Network errors and unparsable answers are caught here, so the thread ends after a
            // log line instead of throwing.
            Logger.w("ImGroupReportTask", "report error " + th);
        }
    }
}
