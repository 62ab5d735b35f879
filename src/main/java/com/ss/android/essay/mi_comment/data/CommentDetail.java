/*
 * Builds a flat comment entry from a JSON object holding an optional group, comment and
 * second-level comment. The group supplies content text, falling back to a localized label picked
 * by media type, plus category fields. Author, id, text, time, group id and pro flag come from the
 * second-level comment when present, otherwise from the top comment.
 */
package com.ss.android.essay.mi_comment.data;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.R;
import com.ss.android.sdk.data.CommentItem;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentDetail {
    /**
     * Read by PatchProxy at the start of parse; when it supplies a patch for that method, the
     * patched result is returned and the body below is skipped.
     */
    public static ChangeQuickRedirect changeRedirect;
    public String categoryName;
    public String commentContent;
    public long groupId;
    public String groupContent;
    public int mediaType;
    public long commentId;
    public long publishTime;
    public CommentItem secondLevelComment;
    public long userId;
    public String userName;
    public String avatar;
    /**
     * Stays null when the JSON has no comment object; secondLevelComment likewise without
     * second_level_comment.
     */
    public CommentItem comment;
    public long categoryId;
    public boolean categoryVisible;

    public boolean proUser;

    /**
     * parse never sets it, so parsed entries keep 0.
     */
    public int displayMode = 0;

    /**
     * obj must be non-null because optJSONObject is called on it directly; context is needed for
     * the fallback labels.
     */
    public static CommentDetail parse(Context context, JSONObject obj) throws JSONException {
        if (PatchProxy.isSupport(new Object[]{context, obj}, null, changeRedirect, true, 6471, new Class[]{Context.class, JSONObject.class}, CommentDetail.class)) {
            return (CommentDetail) PatchProxy.accessDispatch(new Object[]{context, obj}, null, changeRedirect, true, 6471, new Class[]{Context.class, JSONObject.class}, CommentDetail.class);
        } else if (context == null) {
            // Rejected before any parsing, even when the JSON has no group needing a label.
            throw new IllegalArgumentException("context is null");
        } else {
            CommentDetail detail = new CommentDetail();
            JSONObject groupObj = obj.optJSONObject("group");
            if (groupObj != null) {
                int mediaType = groupObj.optInt("media_type", 0);
                detail.groupContent = groupObj.optString("content", "");
                // Fallback only for empty content: media type 3 gives the video label, 4
                // multi-picture, 1 or 2 picture; 0 or any other type keeps the empty string.
                // Example: {"media_type":4,"content":""} gives the category_multi_pic text.
                if (TextUtils.isEmpty(detail.groupContent)) {
                    if (mediaType == 3) {
                        detail.groupContent = context.getString(R.string.category_video);
                    } else if (mediaType == 4) {
                        detail.groupContent = context.getString(R.string.category_multi_pic);
                    } else if (mediaType == 2 || mediaType == 1) {
                        detail.groupContent = context.getString(R.string.category_pic);
                    }
                }
                detail.categoryName = groupObj.optString("category_name", "");
                // A missing category_visible reads as false; category_id is read with optInt, 0
                // when absent, and widened into the long field.
                detail.categoryVisible = groupObj.optBoolean("category_visible");
                detail.categoryId = groupObj.optInt("category_id");
            }

            JSONObject commentObj = obj.optJSONObject("comment");
            if (commentObj != null) {
                CommentItem comment = new CommentItem();
                comment.extractFields(commentObj);
                detail.comment = comment;
            }

            JSONObject secondObj = obj.optJSONObject("second_level_comment");
            if (secondObj != null) {
                CommentItem secondComment = new CommentItem();
                secondComment.extractFields(secondObj);
                detail.secondLevelComment = secondComment;
            }

            // Example: with both comment objects present, userName and commentId come from the
            // second-level one; with neither, these fields keep 0 or null.
            CommentItem displayComment = detail.secondLevelComment != null ? detail.secondLevelComment : detail.comment;
            if (displayComment != null) {
                detail.publishTime = displayComment.mPushlishTime;
                detail.userId = displayComment.mUserId;
                detail.userName = displayComment.mUserName;
                detail.avatar = displayComment.mAvatar;
                detail.commentId = displayComment.mId;
                detail.commentContent = displayComment.mContent;
                detail.groupId = displayComment.mGroupId;
                detail.proUser = displayComment.isProUser;
            }

            return detail;
        }
    }
}
