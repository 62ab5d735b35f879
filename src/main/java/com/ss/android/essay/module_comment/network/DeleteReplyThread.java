/*
 * Deletes one reply by posting the comment id and reply id to the delete-reply URL, making up to
 * two attempts when the failure is a connection error. Success sends 1011 with commentId as obj.
 * Any other outcome sends 1012, with the error code in arg1 and the server's error name (or an
 * empty string) in obj. Both messages go out only when a handler is set.
 */
package com.ss.android.essay.module_comment.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonCommonParams;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.http.legacy.param.HttpParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Deletes a reply of a comment.
 */
public class DeleteReplyThread extends JsonCommonParams {

    public static ChangeQuickRedirect quickRedirect;

    private final Handler handler;

    private long commentId;

    private long replyId;

    /**
     * Kept as given and used only to map thrown exceptions to error codes.
     */
    private final Context context;

    public DeleteReplyThread(final Context context, final Handler handler,
                             final long commentId, final long replyId) {
        super("DeleteReplyThread");
        this.context = context;
        this.handler = handler;
        this.commentId = commentId;
        this.replyId = replyId;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false,
                6456, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect,
                    false, 6456, new Class[0], Void.TYPE);
            return;
        }

        // error_code is what the handler gets in arg1. error_name is the code for a server
        // refusal: 17 by default and 18 when the message is error.
        int error_code = 18;
        int error_name = 17;
        String errName = "";

        final String url = AccountManager.DELETE_REPLY_URL;

        final List<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam("id", String.valueOf(commentId)));
        params.add(new HttpParam("reply_id", String.valueOf(replyId)));

        // Two passes of count-- > 0 allow a first try and one retry.
        int count = 2;
        while (count-- > 0) {
            try {
                final String response = NetworkUtils.executePost(8192, url,
                        (List) params);
                // An empty reply ends with 18 and is not retried.
                if (TextUtils.isEmpty(response)) {
                    error_code = 18;
                    break;
                }

                JSONObject obj = new JSONObject(response);
                final String message = obj.getString("message");

                if ("success".equals(message)) {
                    // Without a handler a success falls through with 18, which ends the loop; no
                    // message is sent.
                    if (handler != null) {
                        final Message msg = handler.obtainMessage(1011);
                        msg.obj = commentId;
                        handler.sendMessage(msg);
                        return;
                    }
                    error_code = 18;
                } else {

                    if ("error".equals(message)) {
                        error_name = 18;
                        final JSONObject data = obj.optJSONObject("data");
                        if (data != null) {
                            errName = data.optString("name");
                        }
                    }
                    // A server refusal copies error_name into error_code and leaves without a
                    // retry, so 1012 carries 17 or 18.
                    error_code = error_name;
                    break;
                }

            } catch (Exception e) {
                // Only Exceptions are mapped here; the mapped code then decides below whether
                // another attempt is made.
                error_code = AppDownloadUtils.toErrorCode(context, e);
            }

            // retry only on connection errors
            if ((error_code == 13)
                    || (error_code == 15)
                    || (error_code == 14)) {
                continue;
            }

            // Any other code ends the loop with that code reported.
            break;
        }

        if (handler != null) {
            final Message msg = handler.obtainMessage(1012);
            msg.arg1 = error_code;
            msg.obj = errName;
            handler.sendMessage(msg);
        }

    }

}
