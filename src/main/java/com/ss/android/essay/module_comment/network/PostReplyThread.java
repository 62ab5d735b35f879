/*
 * Posts a reply to a comment and reports to the handler: 1009 with the parsed reply on success,
 * 1070 for spam, and 1010 with an error code in arg1 otherwise. The content, the comment id, an
 * optional reply target and optional image URIs go as form params to the post-reply URL. The reply
 * is read with the same reply-list layout that the comment loader uses for reply lists.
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
import com.ss.android.sdk.data.CommentItem;
import com.ss.android.http.legacy.param.HttpParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Posts a reply to a comment.
 */
public class PostReplyThread extends JsonCommonParams {

    public static ChangeQuickRedirect quickRedirect;

    /**
     * Kept as given and used only to map thrown errors to codes.
     */
    private Context context;

    private Handler handler;

    private long commentId;

    private String content;

    private long replyCommentId;

    /**
     * When positive, reply_comment_id and reply_user_id are both sent; otherwise neither is.
     */
    private long replyUserId;
    private final String imageUris;

    public PostReplyThread(final Context context, final Handler handler, final String content, final long commentId,
                           final long replyCommentId, final long replyUserId, final String imageUris) {
        this.context = context;
        this.replyUserId = replyUserId;
        this.handler = handler;
        this.content = content;
        this.commentId = commentId;
        this.replyCommentId = replyCommentId;
        this.imageUris = imageUris;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6455,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect,
                    false, 6455, new Class[0], Void.TYPE);
            return;
        }

        final String url = AccountManager.POST_REPLY_URL;
        final List<HttpParam> params = new ArrayList<>();
        // A null content is sent as an empty string rather than left out.
        params.add(new HttpParam("content", content != null ? content : ""));
        params.add(new HttpParam("id", String.valueOf(commentId)));
        // replyCommentId is sent only under this replyUserId check, so a positive replyCommentId
        // with replyUserId 0 is not sent.
        if (replyUserId > 0 && replyUserId > 0) {
            params.add(new HttpParam("reply_comment_id", String.valueOf(replyCommentId)));
            params.add(new HttpParam("reply_user_id", String.valueOf(replyUserId)));
        }

        if(!TextUtils.isEmpty(imageUris)){
            params.add(new HttpParam("image_uris",imageUris));
        }

        int error_code = 18;
        try {
            String response = NetworkUtils.executePost(1024, url, params);

            if (response != null && response.length() != 0) {
                JSONObject obj = new JSONObject(response);
                final String message = obj.getString("message");

                // A server error sends 1010 with 18 in arg1, and no error name or description.
                if ("error".equals(message)) {
                    final Message msg = handler.obtainMessage(1010);
                    msg.arg1 = error_code;
                    handler.sendMessage(msg);
                    return;

                } else if ("success".equals(message)) {
                    // getJSONObject throws when data is missing, which ends in the catch. comment
                    // is null when data has no comment object.
                    final JSONObject data = obj.getJSONObject("data");
                    final JSONObject comment = data == null ? null : data.optJSONObject("comment");

                    final CommentItem reply = new CommentItem();
                    // Parsed like the entries of a reply list, so the receiver gets an item in the
                    // same form as loaded replies.
                    reply.extractFieldsFromReplyList(comment);

                    final Message msg = handler.obtainMessage(1009, reply);
                    msg.obj = reply;
                    handler.sendMessage(msg);
                    return;
                }

                // 傻逼内容 报错
                if ("spam".equals(message)) {
                    // Spam sends 1070 with no arguments.
                    final Message msg = handler.obtainMessage(1070);
                    handler.sendMessage(msg);
                    return;
                }

            }

        } catch (Throwable e) {
            error_code = AppDownloadUtils.toErrorCode(context, e);
        }

        // Reached on an empty reply, an unknown message or a thrown error. handler is used without
        // a null check on every path, so it must be set.
        final Message msg = handler.obtainMessage(1010);
        msg.arg1 = error_code;
        handler.sendMessage(msg);

    }

}
