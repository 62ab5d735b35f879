/*
 * Posts a new comment, or a comment replying to another, to the post-comment URL and reports the
 * outcome to the handler. The constructor arguments and the optional image URIs become form
 * params. The JSON reply selects the message: 1009 with the parsed CommentItem on success, 1070
 * for spam, and 1010 with an error code in arg1 otherwise. callbackId rides in arg2 on 1009 and on
 * 1010 (spam excepted), which lets the receiver match the result to its request.
 */
package com.ss.android.essay.module_comment.network;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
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
 * Request to post a comment.
 */
public class PostCommentThread extends JsonCommonParams {

    public static ChangeQuickRedirect quickRedirect;

    final Context context;

    final Handler handler;

    final long groupId;

    final long adId;

    final String text;

    final boolean isComment;

    /**
     * Sent as dongtai_comment_id only when positive. The constructor does not set it, so it is 0
     * unless assigned.
     */
    long dongtaiCommentId; // 别忘了这个参数

    final long replyToCommentId;// 别忘了这个参数
    final long itemId;
    final String tag;
    String imageUris;
    final String action;
    /**
     * Echoed back in arg2 of 1009 and 1010 messages.
     */
    final int callbackId;

    /**
     * Copied onto the returned CommentItem as its key.
     */
    final String itemKey;

    /**
     * Always sent as forum_id, "0" unless assigned before run.
     */
    long forumId = 0;

    /**
     * context must be non-null because its application context is taken. handler is used without a
     * null check in run, so it must be set.
     */
    public PostCommentThread(final Context context, final Handler handler,
                             final String text, final long groupId, final long itemId, final String tag, final String itemKey,
                             final long adId,
                             final String action, final boolean isComment, final int callbackId, long replyToCommentId) {
        this.handler = handler;
        this.context = context.getApplicationContext();
        this.action = action;
        this.text = text;
        this.isComment = isComment;
        this.callbackId = callbackId;
        this.replyToCommentId = replyToCommentId;
        this.adId = adId;

        this.groupId = groupId;
        this.itemId = itemId;
        this.tag = tag;
        this.itemKey = itemKey;
    }

    /**
     * Must be set before the thread runs. A null or empty value sends no image_uris.
     */
    public void setImageUris(String imageUris) {
        this.imageUris = imageUris;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6458, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6458, new Class[0], Void.TYPE);
            return;
        }

        final String url = AccountManager.POST_COMMENT_URL;
        final List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("group_id", String.valueOf(groupId)));
        params.add(new HttpParam("item_id", String.valueOf(itemId)));
        params.add(new HttpParam("forum_id", String.valueOf(forumId)));

        if (adId > 0) {
            params.add(new HttpParam("ad_id", String.valueOf(adId)));
        }
        if (!StringUtils.isEmpty(tag)) {
            params.add(new HttpParam("tag", tag));
        }
        if (!StringUtils.isEmpty(text)) {
            params.add(new HttpParam("text", text));
        }
        if (isComment) {
            params.add(new HttpParam("is_comment", "0"));
        } else {
            params.add(new HttpParam("is_comment", "1"));
        }
        if (dongtaiCommentId > 0) {
            params.add(new HttpParam("dongtai_comment_id", String.valueOf(dongtaiCommentId)));// 别忘了这个参数
        }
        if (!StringUtils.isEmpty(action)) {
            params.add(new HttpParam("action", action));
        }
        if (replyToCommentId > 0) { // 评论回复评论
            params.add(new HttpParam("reply_to_comment_id", String.valueOf(replyToCommentId)));// 别忘了这个参数
        }
        if (!StringUtils.isEmpty(this.imageUris)) {
            params.add(new HttpParam("image_uris", this.imageUris));
        }

        int error_code = 18;
        try {
            final String response = NetworkUtils.executePost(1024, url, params);

            if (response != null && response.length() != 0) {
                JSONObject obj = new JSONObject(response);
                final String message = obj.getString("message");
                // expired_platform is null when absent. It decides the auth error code below and
                // the 108 flag on a success.
                String expirePlatform = obj.optString("expired_platform", null);

                if ("error".equals(message)) {
                    // For message error, data is required. getJSONObject throws when it is
                    // missing, which lands in the catch and the plain 1010 at the end.
                    JSONObject dataObj = obj.getJSONObject("data");
                    boolean isAutherror = "session_expired".equals(dataObj.optString("name"));
                    if (isAutherror) {
                        // A session_expired error reports 108 when the server named an expired
                        // platform and 105 when it did not; other errors keep 18 and are only
                        // logged.
                        error_code = (expirePlatform != null) ? 108 : 105;
                    } else {
                        Logger.e("snssdk", "post_message error: " + response);
                    }

                    final Message msg = handler.obtainMessage(1010);
                    msg.arg1 = error_code;
                    msg.arg2 = callbackId;
                    msg.obj = expirePlatform;
                    // The server's description travels in the bundle as error_message, an empty
                    // string when absent. obj carries the expired platform, or null.
                    Bundle bundle = new Bundle();
                    String description = dataObj.optString("description");
                    bundle.putString("error_message", description);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    return;
                } else if ("success".equals(message)) {
                    final JSONObject data = obj.getJSONObject("data");
                    final CommentItem item = new CommentItem();
                    item.extractFields(data);

                    // A group id of 0 or less from the reply falls back to the one this post was
                    // made for.
                    if (item.mGroupId <= 0) {
                        item.mGroupId = groupId;
                    }

                    item.key = itemKey;

                    final Message msg = handler.obtainMessage(1009, item);
                    // A success with expired_platform still delivers the comment, with arg1 108
                    // and the platform stored on the item; otherwise arg1 stays 0.
                    if (expirePlatform != null) {
                        item.mExpirePlatform = expirePlatform;
                        msg.arg1 = 108;
                    }
                    msg.arg2 = callbackId;
                    handler.sendMessage(msg);
                    return;
                } else if ("spam".equals(message)) {
                    // 傻逼内容 报错
                    final Message msg = handler.obtainMessage(1070);
                    handler.sendMessage(msg);
                    return;
                } else {
                    // Any other message is logged and falls through to 1010 with 18.
                    Logger.e("snssdk", "post_message fail: " + response);
                }
            }

        } catch (Throwable e) {
            error_code = AppDownloadUtils.toErrorCode(context, e);
        }

        // Reached on an empty reply, an unknown message or a thrown error. This 1010 has no obj or
        // bundle.
        final Message msg = handler.obtainMessage(1010);
        msg.arg1 = error_code;
        msg.arg2 = callbackId;
        handler.sendMessage(msg);

    }

}
