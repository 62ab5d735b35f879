/*
 * Reports a comment on a worker thread. It posts the user, comment, report type, optional content
 * and group as form fields, then tells the handler the outcome. A success sends empty message
 * 1034, and every other case sends 1035 with a code in arg1, provided a handler was given.
 */
package com.ss.android.sdk.app;

import android.content.Context;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.common.JsonApiThread;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.newmedia.ApiErrorHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReportCommentThread extends JsonApiThread {

    private WeakHandler handler;

    private long commentId;

    private int reportType;

    private String content;

    private Context context;

    private long userId;

    private long groupId;

    /**
     * Context may be null; when one is given, only its application context is kept, and it is used
     * only to map errors to codes.
     */
    public ReportCommentThread(Context context, WeakHandler handler, long commentId, int reportType, String content, long userId, long groupId) {
        this.handler = handler;
        this.commentId = commentId;
        this.reportType = reportType;
        this.content = content;
        if (context != null) {
            context = context.getApplicationContext();
        }
        this.context = context;
        this.userId = userId;
        this.groupId = groupId;
    }

    @Override
    public void run() {
        // 18 is reported when userId or commentId is not positive, and in that case no request is
        // made.
        int msg = 18;
        try {
            List<BasicNameValuePair> params = new ArrayList<>();
            if (userId > 0 && commentId > 0) {
                params.add(new BasicNameValuePair("user_id", String.valueOf(userId)));
                params.add(new BasicNameValuePair("comment_id", String.valueOf(commentId)));
                params.add(new BasicNameValuePair("report_type", String.valueOf(reportType)));
                if (!StringUtils.isEmpty(content)) {
                    params.add(new BasicNameValuePair("content", content));
                }
                params.add(new BasicNameValuePair("group_id", String.valueOf(groupId)));
                String json = NetworkUtils.executePost(10240, com.ss.android.newmedia.AppConfig.REPORT_COMMENT_URL, params);
                // An empty reply, or one the inherited isSuccess rejects, gives 17.
                if (StringUtils.isEmpty(json)) {
                    msg = 17;
                } else {
                    JSONObject result = new JSONObject(json);
                    if (!isSuccess(result)) {
                        Logger.w("ReportThread", "report comment error " + json);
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
