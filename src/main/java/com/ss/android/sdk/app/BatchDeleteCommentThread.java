/*
 * Runs in the background to delete several comments and replies in one request and report the
 * result to a Handler. Comment ids are sent as a bracketed comma list, and reply pairs as a JSON
 * array of objects. The server's message field then selects message 1011 on success, or 1012
 * carrying an error code and an error name.
 */
package com.ss.android.sdk.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.common.JsonApiThread;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.newmedia.ApiErrorHelper;
import com.ss.android.sdk.data.CommentItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchDeleteCommentThread extends JsonApiThread {
    private final Handler handler;
    private List<Long> commentIds;
    private List<CommentItem.ReplyIds> replies;
    
    private final Context context;

    public BatchDeleteCommentThread(Context context, Handler handler, List<Long> comments, List<CommentItem.ReplyIds> replies) {
        super("BatchDeleteCommentsThread");
        this.context = context;
        this.handler = handler;
        this.commentIds = comments;
        this.replies = replies;
    }

    @Override
    public void run() {
        String error = "";
        // The default code for an error reported by the server. 17 marks an unrecognised message,
        // and exceptions replace the code with the one from ApiErrorHelper.
        int errorCode = 18;
        String url = AccountManager.BATCH_DELETE_COMMENTS_URL;
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        if (commentIds != null && commentIds.size() > 0) {
            // For example, ids 5, 7 and 9 give "[5,7,9]". A null or empty list leaves comment_ids
            // out of the request.
            String ids = "[";
            for (int i = 0; i < commentIds.size(); i++) {
                if (i != commentIds.size() - 1) {
                    ids += String.valueOf(commentIds.get(i)) + ",";
                } else {
                    ids += String.valueOf(commentIds.get(i));
                }
            }
            ids += "]";
            params.add(new BasicNameValuePair("comment_ids", ids));
        }

        if (replies != null && replies.size() > 0) {
            // Each entry becomes an object with comment_id and reply_id. A null or empty list
            // leaves the parameter out.
            JSONArray replyIds = new JSONArray();
            for (int i = 0; i < replies.size(); i++) {
                JSONObject reply = new JSONObject();
                CommentItem.ReplyIds tmp = replies.get(i);
                try {
                    reply.put("comment_id", tmp.commentId);
                    reply.put("reply_id", tmp.replyId);
                } catch (JSONException e) {
                }
                replyIds.put(reply);
            }
            params.add(new BasicNameValuePair("reply_ids_dict_array", replyIds.toString()));
        }

        try {
            String responseData = 
                NetworkUtils.executePost(8192, url, params);
            // Throwing here sends an empty response through the same catch, so its code comes from
            // ApiErrorHelper rather than the default 18.
            if (responseData == null || responseData.length() == 0) {
                throw new JSONException("empty response");
            }
            JSONObject object = new JSONObject(responseData);
            // getString throws when message is missing, and that case also lands in the catch.
            String message = object.getString("message");
            if ("success".equals(message)) {
                if (handler != null) {
                    Message msg = handler.obtainMessage(1011);
                    handler.sendMessage(msg);
                }
                return;
            } else if ("error".equals(message)) {
                JSONObject data = object.optJSONObject("data");
                if (data != null) {
                    error = data.optString("name");
                }
            } else {
                errorCode = 17;
            }
        } catch (Exception e) {
            errorCode = ApiErrorHelper.getErrorCode(context, e);
        }

        // arg1 holds the error code and obj holds the error name, which stays empty unless the
        // server sent data.name.
        if (handler != null) {
            Message msg = handler.obtainMessage(1012);
            msg.arg1 = errorCode;
            msg.obj = error;
            handler.sendMessage(msg);
        }
    }
}
