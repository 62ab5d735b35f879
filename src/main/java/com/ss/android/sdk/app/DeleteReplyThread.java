/*
 * Runs in the background to delete one reply under a comment, making up to two attempts. It
 * reports to a Handler with 1011 on success, or 1012 carrying an error code and an error name.
 */
package com.ss.android.sdk.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ss.android.common.JsonApiThread;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.newmedia.ApiErrorHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeleteReplyThread extends JsonApiThread {
    private long commentId;
    private long replyId;
    private final Handler handler;

    private final Context context;

    public DeleteReplyThread(Context context, Handler handler, long commentId, long replyId) {
        super("DeleteReplyThread");
        this.context = context;
        this.handler = handler;
        this.commentId = commentId;
        this.replyId = replyId;
    }

    public void run() {
        String error = "";
        int errorCode = 18;
        // There are always two attempts available; only an exception with code 13, 14 or 15 uses
        // the second one.
        int retryCount = 2;
        String url = AccountManager.DELETE_REPLY_URL;
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // The comment id is sent under the name id, alongside reply_id.
        params.add(new BasicNameValuePair("id", String.valueOf(commentId)));
        params.add(new BasicNameValuePair("reply_id", String.valueOf(replyId)));
        for (int k = 0; k < retryCount; k++) {
            try {
                String responseData =
                    NetworkUtils.executePost(8192, url, params);
                if (TextUtils.isEmpty(responseData)) {
                    errorCode = 18;
                    break;
                }
                JSONObject object = new JSONObject(responseData);
                String message = object.getString("message");
                if ("success".equals(message)) {
                    if (handler != null) {
                        Message msg = handler.obtainMessage(1011);
                        // obj is the comment id, not the reply id.
                        msg.obj = commentId;
                        handler.sendMessage(msg);
                    }
                    return;
                } else if ("error".equals(message)) {
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        error = data.optString("name");
                    }
                    errorCode = 18;
                } else {
                    // An unrecognised message gives 17. data.name, when present, is passed on only
                    // for an error message.
                    errorCode = 17;
                }
                break;
            } catch (Exception e) {
                // A missing message field, unparseable JSON or a network failure lands here.
                errorCode = ApiErrorHelper.getErrorCode(context, e);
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
}
