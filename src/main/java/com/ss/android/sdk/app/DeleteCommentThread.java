/*
 * Runs in the background to delete comments through the delete-comment endpoint. Single mode posts
 * one comment id, retries once on certain error codes when asked, and reports to a Handler with
 * 1011 and the id, or 1012 with an error code and name. Batch mode posts each id in its own
 * request with no handler and ignores the responses.
 */
package com.ss.android.sdk.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.JsonApiThread;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.newmedia.ApiErrorHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeleteCommentThread extends JsonApiThread {
    private long commentId;
    private final Handler handler;
    private final Context context;

    /**
     * When true, single mode makes up to two attempts instead of one.
     */
    private final boolean retryOnce;
    
    private boolean batch = false;
    private List<Long> commentIds;
    
    public DeleteCommentThread(Context context, Handler handler, long commentId, boolean retryOnce) {
        super("DeleteCommentThread");
        // A null context is allowed and simply stays null.
        this.context = context == null ? null : context.getApplicationContext();
        this.handler = handler;
        this.commentId = commentId;
        this.retryOnce = retryOnce;
    }
    
    public DeleteCommentThread(Context context, List<Long> commentIds) {
        super("DeleteCommentThread");
        this.context = context == null ? null : context.getApplicationContext();
        this.handler = null;
        this.retryOnce = false;
        this.commentIds = commentIds;
        batch = true;
    }

    public void run() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String url = AccountManager.DELETE_COMMENT_URL;
        if (!batch) {
            params.add(new BasicNameValuePair("comment_id", String.valueOf(commentId)));
            
            int errorCode = 18;
            // Only an exception whose code is 13, 14 or 15 leads to a second attempt. Any parsed
            // or empty response breaks out of the loop at once.
            int retryCount = retryOnce ? 2 : 1;
            String error = "";
            for (int k = 0; k < retryCount; k++) {
                try {
                    String responseData = 
                        NetworkUtils.executePost(8192, url, params);
                    if (responseData == null || responseData.length() == 0) {
                        errorCode = 18;
                        break;
                    }
                    JSONObject object = new JSONObject(responseData);
                    // getString throws when message is missing, and the catch then sets the code
                    // from ApiErrorHelper.
                    String message = object.getString("message");
                    if ("success".equals(message)) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage(1011);
                            // obj carries the deleted comment's id, boxed as a Long.
                            msg.obj = commentId;
                            handler.sendMessage(msg);
                        }
                        return;
                    } else if ("error".equals(message)) {
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            error = data.optString("name");
                        }
                        // An error reported by the server keeps code 18 and passes the error name
                        // in obj.
                        errorCode = 18;
                    } else {
                        errorCode = 17;
                    }
                    Logger.w("snssdk", "comment_action error: " + responseData);
                    break;
                } catch (Throwable t) {
                    errorCode = ApiErrorHelper.getErrorCode(context, t);
                }
                if (errorCode != 13 && errorCode != 15 && errorCode != 14) {
                    break;
                }
            }

            if (handler != null) {
                Message msg = handler.obtainMessage(1012);
                msg.arg1 = errorCode;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        }
        else {
            try {
                int count;
                if (commentIds != null && !commentIds.isEmpty() &&
                        (count = commentIds.size()) > 0) {
                    for (int i = 0; i < count; i++) {
                        // params is cleared on each pass so that every request carries exactly one
                        // comment_id. A throwable stops the remaining deletions without any
                        // report.
                        params.clear();
                        params.add(new BasicNameValuePair("comment_id", String.valueOf(commentIds.get(i))));
                        NetworkUtils.executePost(8192, url, params);
                    }
                }
            } catch (Throwable t) {
            }
        }
    }
}
