/*
 * Reports a reply to the server by posting the comment id and the reply's mId to the report-reply
 * URL, then tells the handler how it went. A non-empty reply that parses ends with one message:
 * 1011 for success, 1068 for spam, and 1004 for any other message, each with the Integer 18 as
 * obj. An empty reply or a thrown error sends 1012 with the error code as obj. No message goes out
 * when handler is null.
 */
package com.ss.android.essay.module_comment.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonCommonParams;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.data.CommentItem;
import com.ss.android.http.legacy.param.HttpParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request to report a comment.
 */
public class ReportReplyThread extends JsonCommonParams {

    public static ChangeQuickRedirect quickRedirect;

    /**
     * Kept as given and used only to map thrown errors to codes.
     */
    private Context context;

    private Handler handler;

    private long commentId;

    private CommentItem replyItem;

    public ReportReplyThread(final Context context, final Handler handler, final long commentId, final CommentItem replyItem) {
        this.context = context;
        this.replyItem = replyItem;
        this.handler = handler;
        this.commentId = commentId;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6450,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect,
                    false, 6450, new Class[0], Void.TYPE);
            return;
        }

        int errorCode = 18;
        final String url = AccountManager.REPORT_REPLY_URL;

        try {
            List<HttpParam> params = new ArrayList<>();
            params.add(new HttpParam("id", String.valueOf(commentId)));
            // replyItem must be non-null; a null one throws inside the try and reports 1012 with
            // the mapped code.
            params.add(new HttpParam("reply_id", String.valueOf(replyItem.mId)));
            final String response = NetworkUtils.executePost(8192, url, (List) params);

            if (response == null || response.length() == 0) {
                errorCode = 18;
            } else {
                final JSONObject obj = new JSONObject(response);
                // optString gives an empty string when message is missing, and that maps to 1004.
                final String message = obj.optString("message");
                int messageInner = 1004;
                if ("spam".equals(message)) {
                    messageInner = 1068;
                } else if ("success".equals(message)) {
                    messageInner = 1011;
                }

                if (handler != null) {
                    // obtainMessage(int, Object) boxes 18 into obj, and arg1 stays 0.
                    final Message msg = handler.obtainMessage(messageInner, 18);
                    handler.sendMessage(msg);
                }
                // Returns here with or without a handler, so a parsed reply never reaches the 1012
                // below.
                return;
            }
        } catch (Throwable t) {
            errorCode = AppDownloadUtils.toErrorCode(context, t);
        }

        if (handler != null) {
            // Here too the error code goes in obj rather than arg1: 18 for an empty reply, or the
            // mapped code of a thrown error.
            final Message msg = handler.obtainMessage(1012, errorCode);
            handler.sendMessage(msg);
        }

    }

}
