/*
 * Posts a comment or message for a group and item to the server on a worker thread and reports the
 * outcome to the given handler. The constructor fixes the request fields, setImageUris may add
 * image ids before start, and run builds the form body, posts it and turns the JSON reply into a
 * message. Each path sends one message: 1009 with a CommentItem, 1070 for spam, or 1010 with an
 * error code in arg1 and the request code in arg2.
 */
package com.ss.android.sdk.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.JsonApiThread;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.newmedia.ApiErrorHelper;
import com.ss.android.sdk.data.CommentItem;

import java.util.ArrayList;

import org.json.JSONObject;

public class PostCommentThread extends JsonApiThread {

    final String action;

    final long adId;

    final Context context;

    /**
     * Sent only when positive; the constructor leaves it at 0.
     */
    long dongtaiCommentId;

    final long groupId;

    final long itemId;

    /**
     * Always sent; the constructor sets it to 0.
     */
    long forumId;

    final boolean isComment;

    final String text;

    final String tag;

    final String key;

    /**
     * Returned in arg2 of the 1009 and 1010 messages; the 1070 message carries none.
     */
    final int requestCode;
    final Handler handler;
    String imageUris;

    final long replyToCommentId;

    /**
     * Keeps only the application context. handler must be non-null, because run posts to it
     * without any check.
     */
    public PostCommentThread(Context context, Handler handler, String text, long groupId, long itemId, String tag, String key, long adId, String action, boolean isComment, int requestCode, long replyToCommentId) {
        this.forumId = 0;
        this.handler = handler;
        this.context = context.getApplicationContext();
        this.action = action;
        this.text = text;
        this.isComment = isComment;
        this.requestCode = requestCode;
        this.replyToCommentId = replyToCommentId;
        this.adId = adId;
        this.groupId = groupId;
        this.itemId = itemId;
        this.tag = tag;
        this.key = key;
    }

    /**
     * Must be called before start, because run reads the field while building parameters.
     */
    public void setImageUris(String imageUris) {
        this.imageUris = imageUris;
    }

    @Override
    public void run() {
        String url = AccountManager.POST_MESSAGE_URL;
        ArrayList<BasicNameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("group_id", String.valueOf(this.groupId)));
        parameters.add(new BasicNameValuePair("item_id", String.valueOf(this.itemId)));
        parameters.add(new BasicNameValuePair("forum_id", String.valueOf(this.forumId)));
        if (this.adId > 0) {
            parameters.add(new BasicNameValuePair("ad_id", String.valueOf(this.adId)));
        }
        if (!StringUtils.isEmpty(this.tag)) {
            parameters.add(new BasicNameValuePair("tag", this.tag));
        }
        if (!StringUtils.isEmpty(this.text)) {
            parameters.add(new BasicNameValuePair("text", this.text));
        }
        // isComment true sends is_comment as "0", and false sends "1".
        if (this.isComment) {
            parameters.add(new BasicNameValuePair("is_comment", "0"));
        } else {
            parameters.add(new BasicNameValuePair("is_comment", "1"));
        }
        if (this.dongtaiCommentId > 0) {
            parameters.add(new BasicNameValuePair("dongtai_comment_id", String.valueOf(this.dongtaiCommentId)));
        }
        if (!StringUtils.isEmpty(this.action)) {
            parameters.add(new BasicNameValuePair("action", this.action));
        }
        if (this.replyToCommentId > 0) {
            parameters.add(new BasicNameValuePair("reply_to_comment_id", String.valueOf(this.replyToCommentId)));
        }
        if (!StringUtils.isEmpty(this.imageUris)) {
            parameters.add(new BasicNameValuePair("image_uris", this.imageUris));
        }
        // Code 18 stays for an empty reply and for an unknown message type.
        int msgCode = 18;
        try {
            String result = NetworkUtils.executePost(1024, url, parameters);
            if (result != null && result.length() != 0) {
                JSONObject res = new JSONObject(result);
                // getString throws when message is missing, and the catch turns that into an
                // ApiErrorHelper code.
                String msgType = res.getString("message");
                String expirePlatform = res.optString("expired_platform", null);
                if ("error".equals(msgType)) {
                    JSONObject data = res.getJSONObject("data");
                    String errName = data.optString("name");
                    // A session_expired error maps to 108 when the reply names an expired platform
                    // and to 105 otherwise; any other error name maps to 18.
                    if ("session_expired".equals(errName)) {
                        if (expirePlatform != null) {
                            msgCode = 108;
                        } else {
                            msgCode = 105;
                        }
                    } else {
                        msgCode = 18;
                        Logger.e("snssdk", "post_message error: " + result);
                    }
                    // This message also carries the expired platform, possibly null, in obj and
                    // the server description in the error_message extra.
                    Message msg = this.handler.obtainMessage(1010);
                    msg.arg1 = msgCode;
                    msg.arg2 = this.requestCode;
                    msg.obj = expirePlatform;
                    Bundle bundle = new Bundle();
                    bundle.putString("error_message", data.optString("description"));
                    msg.setData(bundle);
                    this.handler.sendMessage(msg);
                    return;
                } else if ("success".equals(msgType)) {
                    JSONObject data = res.getJSONObject("data");
                    CommentItem item = new CommentItem();
                    item.extractFields(data);
                    // Falls back to the request's group id when the reply gives none or a
                    // non-positive one.
                    if (item.mGroupId <= 0) {
                        item.mGroupId = this.groupId;
                    }
                    item.key = this.key;
                    Message msg = this.handler.obtainMessage(1009, item);
                    // A success with an expired platform stores it on the item and sets arg1 to
                    // 108; otherwise arg1 stays 0.
                    if (expirePlatform != null) {
                        item.mExpirePlatform = expirePlatform;
                        msg.arg1 = 108;
                    }
                    msg.arg2 = this.requestCode;
                    this.handler.sendMessage(msg);
                    return;
                } else if ("spam".equals(msgType)) {
                    Message msg = this.handler.obtainMessage(1070);
                    this.handler.sendMessage(msg);
                    return;
                } else {
                    msgCode = 18;
                    Logger.e("snssdk", "post_message fail: " + result);
                }
            }
        } catch (Throwable t) {
            // Any failure, including JSON parsing, goes through ApiErrorHelper to a code for the
            // 1010 message below.
            msgCode = ApiErrorHelper.getErrorCode(context, t);
        }

        Message msg = this.handler.obtainMessage(1010);
        msg.arg1 = msgCode;
        msg.arg2 = this.requestCode;
        this.handler.sendMessage(msg);
    }
}
