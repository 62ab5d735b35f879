package com.ss.android.essay.base.message;

import com.ss.android.image.ImageInfo;
import com.ss.android.sdk.data.CommentItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One entry of the message lists: a system notice, a comment or reply to the user, or a digg.
 * type: 1 system notice, 2 comment on a post, 3 digg of a post, 31 digg of a comment, 32 to 35
 * comments and replies on a comment (target comments). Times are in seconds.
 */
public class MessageItem {
    public static final int TYPE_SYSTEM = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_DIGG = 3;
    public static final int TYPE_DIGG_COMMENT = 31;

    public String id;
    public int type;
    public long userId;
    public String userName;
    public String avatarUrl;
    public String description;
    public boolean isProUser;
    public boolean isNew;
    public long sendTime;
    /** The message's own text: the comment, or the notice. */
    public String content;
    /** The text of the post (or comment) the message is about. */
    public String summary;
    public long groupId;
    public long itemId;
    public long[] adIds;
    public JSONObject extra = new JSONObject();
    /** 1 while the row is picked in delete mode. */
    public int selectState;
    /** The images of the post the message is about. */
    public CommentItem imageGroup;
    CommentItem richText;
    CommentItem targetComment;
    ImageInfo image;
    ImageInfo coverImage;
    boolean gif;
    boolean video;
    boolean deletable = true;

    public boolean isSystemMessage() {
        return type == TYPE_SYSTEM;
    }

    public boolean isCommentMessage() {
        return type == TYPE_COMMENT || isTargetComment();
    }

    public boolean isDiggMessage() {
        return type == TYPE_DIGG;
    }

    public boolean isDiggNotice() {
        return type == TYPE_DIGG_COMMENT;
    }

    /** The message is about a comment, not a post. */
    public boolean isTargetComment() {
        return type >= 32 && type <= 35;
    }

    public boolean isImage() {
        return image != null;
    }

    public boolean isGif() {
        return gif;
    }

    public boolean isVideo() {
        return video;
    }

    public ImageInfo getImageInfo() {
        return image;
    }

    public boolean hasCoverImage() {
        return coverImage != null;
    }

    public ImageInfo getCoverImage() {
        return coverImage;
    }

    public boolean hasMultiImages() {
        return imageGroup != null && imageGroup.mThumbImageInfos != null && imageGroup.mThumbImageInfos.size() > 1;
    }

    public boolean hasRichText() {
        return richText != null;
    }

    /** The comment with its replies, for a span-built text. */
    public CommentItem getRichText() {
        return richText;
    }

    /** The comment text of a comment message, else the content. */
    public String getCommentText() {
        return richText != null && richText.mContent != null ? richText.mContent : content;
    }

    /** The text of the comment a target comment answers, else the summary. */
    public String getTargetCommentText() {
        return targetComment != null && targetComment.mContent != null ? targetComment.mContent : summary;
    }

    public boolean isDeletable() {
        return deletable && !isSystemMessage();
    }

    public static MessageItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        MessageItem item = new MessageItem();
        item.id = json.optString("id");
        item.type = json.optInt("type");
        item.sendTime = json.optLong("create_time");
        // a notice of /2/message/list carries its words under "text" (as GroupNoticeProvider reads them)
        item.content = json.optString("content", json.optString("text"));
        item.summary = json.optString("summary");
        item.description = json.optString("description");
        item.groupId = json.optLong("group_id");
        item.itemId = json.optLong("item_id");
        item.isNew = json.optBoolean("is_new");
        item.deletable = json.optBoolean("deletable", true);
        JSONObject user = json.optJSONObject("user");
        if (user != null) {
            item.userId = user.optLong("user_id");
            item.userName = user.optString("name");
            item.avatarUrl = user.optString("avatar_url");
            item.isProUser = user.optBoolean("is_pro_user");
        }
        JSONArray ads = json.optJSONArray("ad_ids");
        if (ads != null) {
            item.adIds = new long[ads.length()];
            for (int i = 0; i < ads.length(); i++) {
                item.adIds[i] = ads.optLong(i);
            }
        }
        JSONObject extra = json.optJSONObject("extra");
        if (extra != null) {
            item.extra = extra;
        }
        JSONObject image = json.optJSONObject("image");
        if (image != null) {
            item.image = ImageInfo.fromJsonStr(image.toString());
            item.gif = json.optBoolean("is_gif");
        }
        JSONObject cover = json.optJSONObject("cover_image");
        if (cover != null) {
            item.coverImage = ImageInfo.fromJsonStr(cover.toString());
            item.video = json.optBoolean("is_video", true);
        }
        try {
            JSONObject comment = json.optJSONObject("comment");
            if (comment != null) {
                item.richText = new CommentItem();
                item.richText.extractFields(comment);
            }
            JSONObject target = json.optJSONObject("target_comment");
            if (target != null) {
                item.targetComment = new CommentItem();
                item.targetComment.extractFields(target);
            }
            JSONObject group = json.optJSONObject("group");
            if (group != null) {
                item.imageGroup = new CommentItem();
                item.imageGroup.extractFields(group);
            }
        } catch (Exception ignored) {
            // a malformed comment leaves the plain content
        }
        return item;
    }
}
