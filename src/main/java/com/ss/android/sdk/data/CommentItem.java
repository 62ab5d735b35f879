/*
 * Models one comment and fills it from three JSON shapes: the list form read by extractFields, the
 * detail form with user data in a nested user object, and the reply-list form. Each parser
 * requires a numeric id and the comment body, throws JSONException otherwise, and parses nested
 * replies through extractFields recursively, so one malformed nested reply fails the whole call
 * after earlier fields are already set. Image lists, medals and the block state in CommentUser are
 * filled by shared helpers, and getText4Repost builds quoted text for reposting.
 */
package com.ss.android.sdk.data;

import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.JsonCommonParams;
import com.ss.android.image.ImageInfo;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.app.AccountManager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentItem implements Serializable {
    public static final int REPLY_STATUS_NORMAL = 1;
    public static final int REPLY_STATUS_DELETE = 0;

    public static final int STATUS_NORMAL_COMMENT = 1;
    public static final int STATUS_GOD_COMMENT = 5;
    public static final int SHARE_WITH_WEB_PAGE = 1;
    public static final int SHARE_WITH_PIC = 2;

    public String key;
    public long mId;
    public long mGroupId;
    public long mItemId;
    public int mAggrType;
    /**
     * Display time in "MM-dd HH:mm" from create_time; every parser sets it, so the empty default
     * shows only before parsing.
     */
    public String mTimeStr = "";
    public long mPushlishTime;
    public String mUserName;
	public String mDescription;
    public String mContent;
    public String mAvatar;
    public int mShareType;
    /**
     * Filled by extractImageInfos, which appends without clearing, so parsing into the same object
     * twice doubles the images; the thumb list below works the same way.
     */
    public List<ImageInfo> mLargeImageInfos = new ArrayList<ImageInfo>();
    public List<ImageInfo> mThumbImageInfos = new ArrayList<ImageInfo>();
    public int mCommentCount;
    public int mDiggCount;
    public int mBuryCount;
    public boolean mUserDigg;
    public boolean mUserBury;
    public String mPlatform;
    public String activityHatUrl; //hat
    public boolean mVerified;
    public long mUserId;
    public String mUserProfileUrl;
    public String mOpenUrl;
    public String mShareUrl;
    public boolean mFromFriend;
    public int mPostStatus;
    public ForumLink mForumLink;
    public List<ImageInfo> mAuthorFlagIcons;
    /**
     * 是否为pgc 用户  0否 1是
     */
    public int mIsPgcAuthor;

    /**
     * False until a parser has created mUser.
     */
    public boolean hasBlockRelation() {
        return mUser != null && (mUser.isBlocking() || mUser.isBlocked());
    }

    public boolean isProUser;
    public int mSecondCommentsCount;
    /** 二级评论*/
    public List<SecondLevelComment> mSecondComments = new ArrayList<SecondLevelComment>();

    public int mStatus;
    public boolean isFake;
    public CommentUser mUser;
    /**
     * Final, so holders of the list see updates; extractMedals and setMedals replace its contents
     * in place.
     */
    public final List<Medal> mMedalList = new ArrayList<Medal>();
    public List<CommentItem> mReplyList;
    /**
     * 由 reply_to_reply 解析
     */
    public CommentItem mReplyComment;
    public String mExpirePlatform;
    public boolean isFirstComment;
    /**
     * Raw JSON text of the reply_comments array as received, kept beside the parsed
     * mReplyComments.
     */
    public String mReplyCommentsStr;
    public final List<CommentItem> mReplyComments = new ArrayList<CommentItem>();
    /**
     * Set from reply_to_comment by the detail and reply-list parsers, whereas extractFields fills
     * mReplyComment from reply_to_reply.
     */
    public CommentItem mReplyToComment;

    /** 
     * 解析评论json数据，必须包含 id 或 comment_id
     */
    public void extractFields(JSONObject j) throws JSONException {
        // When both keys are present, id wins over comment_id.
        if (j.has("id")) {
            mId = j.getLong("id");
        } else if (j.has("comment_id")) {
            mId = j.getLong("comment_id");
        } else {
            throw new JSONException("must have comment id");
        }

        mGroupId = j.optLong("group_id");
        mItemId = j.optLong("item_id");
        mAggrType = j.optInt("aggr_type");
		mPushlishTime = j.optLong("create_time");
		mUserName = j.optString("user_name");
        if (StringUtils.isEmpty(mUserName)) {
            mUserName = j.optString("screen_name");
        }
        mIsPgcAuthor = j.optInt("is_pgc_author", 0);
        // text is required: getString throws JSONException when it is absent, leaving the fields
        // above already written.
        mContent = j.getString("text");
        mAvatar = j.optString("user_profile_image_url");
        if (StringUtils.isEmpty(mAvatar)) {
            mAvatar = j.optString("avatar_url");
        }
        activityHatUrl = j.optString("hat");
        mPlatform = j.optString("platform");
        mVerified = j.optBoolean("user_verified");
		mUserId = j.optLong("user_id");
		mUserProfileUrl = j.optString("user_profile_url");
		mCommentCount = j.optInt("reply_count");
		mDiggCount = j.optInt("digg_count");
        mBuryCount = j.optInt("bury_count");
		mOpenUrl = j.optString("open_url");
		mUserDigg = j.optInt("user_digg") > 0;
        mUserBury = j.optInt("user_bury") > 0;
		mShareUrl = j.optString("share_url");
        // Defaults to 1, the value of SHARE_WITH_WEB_PAGE.
        mShareType = j.optInt("share_type", 1);
        mDescription  = j.optString("additional_info");
        mForumLink = ForumLink.fromJson(j.optJSONObject("forum_link"));
        // create_time is in seconds and is scaled to millis before formatting with the shared
        // mFmt.
        mTimeStr = mFmt.format(new Date(mPushlishTime * 1000));
        // mMedalList is left as it was when medals is missing or not a JSON array.
        Medal.extractMedals(j.optString("medals"), mMedalList);
        JSONArray replyComments = j.optJSONArray("reply_comments");
        if (null != replyComments) {
            mReplyCommentsStr = replyComments.toString();
            // Cleared only when the array is present, so an absent key keeps replies from an
            // earlier parse into this object.
            mReplyComments.clear();

            for (int i = 0; i < replyComments.length(); i++) {
                JSONObject item = replyComments.getJSONObject(i);
                if (null != item) {
                    CommentItem commentItem = new CommentItem();
                    // Each nested reply must itself have an id and text, or this call throws.
                    commentItem.extractFields(item);
                    mReplyComments.add(commentItem);
                }
            }
        }

        // A fresh CommentUser replaces any earlier one, and its block flags are set only when the
        // keys appear.
        mUser = new CommentUser(mUserId);
        if (j.has("is_blocked")) {
            mUser.setBlocked(JsonCommonParams.optBoolean(j, "is_blocked", false));
        }
        if (j.has("is_blocking")) {
            mUser.setBlocking(JsonCommonParams.optBoolean(j, "is_blocking", false));
        }

        // Defaults to STATUS_NORMAL_COMMENT (1) when status is absent.
        mStatus = j.optInt("status", STATUS_NORMAL_COMMENT);
        isProUser = JsonCommonParams.optBoolean(j, "is_pro_user", false);
        mSecondCommentsCount = j.optInt("second_level_comments_count", 0);
        JSONArray secondCommentsArray = j.optJSONArray("second_level_comments");
        if (null != secondCommentsArray) {
            mSecondComments.clear();
            for (int i = 0; i < secondCommentsArray.length(); i++) {
                JSONObject item = secondCommentsArray.getJSONObject(i);
                if (null != item) {
                    SecondLevelComment commentItem = new SecondLevelComment();
                    commentItem.extractFields2(item);
                    mSecondComments.add(commentItem);
                }
            }
        }

        JSONObject replyReplyComment = j.optJSONObject("reply_to_reply");
        if (null != replyReplyComment) {
            mReplyComment = new CommentItem();
            mReplyComment.extractFields(replyReplyComment);
        }

        extractImageInfos(j);
    }

    /**
     * One second-level reply; unlike the top level it tolerates missing fields, defaulting them to
     * 0, "" or false, but a nested reply_to_comment still goes through the strict extractFields.
     */
    public static class SecondLevelComment {
        public long id;
        public int status;
        public long userId;
        public String userName;
        public boolean verified;
        public String text;
        public CommentItem replyToComment;
        public List<ImageInfo> largeImageInfos = new ArrayList<ImageInfo>();
        public List<ImageInfo> thumbImageInfos = new ArrayList<ImageInfo>();

        /** 
         * 解析 second_level_comments 中的单条二级评论json数据
         */
        public void extractFields2(JSONObject j) throws JSONException {
            // A null object leaves every field at its default.
            if (null != j) {
                id = j.optLong("id", 0);
                status = j.optInt("status", STATUS_NORMAL_COMMENT);
                userId = j.optLong("user_id", 0);
                userName = j.optString("user_name", "");
                verified = j.optBoolean("is_user_verified");
                text = j.optString("text", "");

                JSONObject replyReplyComment = j.optJSONObject("reply_to_comment");
                if (null != replyReplyComment) {
                    replyToComment = new CommentItem();
                    replyToComment.extractFields(replyReplyComment);
                }

                extractImageInfos2(j);
            }
        }

        private void extractImageInfos2(JSONObject json) {
            if (null != json) {
                JSONArray arrayThumbs = json.optJSONArray("thumb_image_list");
                if (null != arrayThumbs) {
                    for (int i = 0; i < arrayThumbs.length(); i++) {
                        JSONObject object = arrayThumbs.optJSONObject(i);
                        if (null != object) {
                            ImageInfo info = ImageInfo.fromJson(object, false);
                            // Thumbnails are always marked non-GIF; only large images take is_gif
                            // from the JSON.
                            info.mIsGif = false;
                            thumbImageInfos.add(info);
                        }
                    }
                }

                JSONArray arrayLarges = json.optJSONArray("large_image_list");
                if (null != arrayLarges) {
                    for (int i = 0; i < arrayLarges.length(); i++) {
                        JSONObject object = arrayLarges.optJSONObject(i);
                        if (null != object) {
                            ImageInfo info = ImageInfo.fromJson(object, false);
                            info.mIsGif = object.optBoolean("is_gif", false);
                            largeImageInfos.add(info);
                        }
                    }
                }
            }
        }
    }

    /**
     * 解析评论详情json数据，用户信息在 user 中，分组信息在 group 中
     */
    public void extractFieldsFromCommentDetail(JSONObject j) throws JSONException {

        // Unlike extractFields, comment_id is not accepted here.
        if (j.has("id")) {
            mId = j.getLong("id");
        } else {
            throw new JSONException("must have comment id");
        }

        JSONObject jsonObjectGroup = j.optJSONObject("group");
        if(jsonObjectGroup != null){
            mGroupId = jsonObjectGroup.optLong("group_id");
            mItemId = jsonObjectGroup.optLong("group_id");
        }
        mPushlishTime = j.optLong("create_time");
        // user is required: getJSONObject throws JSONException when it is missing.
        JSONObject jsonObjectUser = j.getJSONObject("user");
        if(jsonObjectUser != null){
            mUserName = jsonObjectUser.optString("screen_name");
            mAvatar = jsonObjectUser.optString("avatar_url");
            mVerified = jsonObjectUser.optInt("user_verified") > 0;
            mUserId = jsonObjectUser.optLong("user_id");
            isProUser = JsonCommonParams.optBoolean(jsonObjectUser, "is_pro_user", false);

            mUser = new CommentUser(mUserId);
            if (jsonObjectUser.has("is_blocked")) {
                // Here the block and verified flags are integers, true when above 0, while
                // extractFields reads block flags as booleans.
                mUser.setBlocked(jsonObjectUser.optInt("is_blocked") > 0);
            }
            if (jsonObjectUser.has("is_blocking")) {
                mUser.setBlocking(jsonObjectUser.optInt("is_blocking") > 0);
            }

            Medal.extractMedals(jsonObjectUser.optString("medals"), mMedalList);
        }

        JSONObject replyToComment = j.optJSONObject("reply_to_comment");
        if (null != replyToComment) {
            mReplyToComment = new CommentItem();
            mReplyToComment.extractFields(replyToComment);
        }

        JSONArray replyComments = j.optJSONArray("reply_comments");
        if (null != replyComments) {
            mReplyCommentsStr = replyComments.toString();
            mReplyComments.clear();

            for (int i = 0; i < replyComments.length(); i++) {
                JSONObject item = replyComments.getJSONObject(i);
                if (null != item) {
                    CommentItem commentItem = new CommentItem();
                    commentItem.extractFields(item);
                    mReplyComments.add(commentItem);
                }
            }
        }

        mStatus = j.optInt("status", STATUS_NORMAL_COMMENT);
        mIsPgcAuthor = j.optInt("is_pgc_author", 0);
        // The body comes from content rather than text, and is required.
        mContent = j.getString("content");
        mDiggCount = j.optInt("digg_count");
        mUserDigg = j.optInt("user_digg") > 0;
        mShareUrl = j.optString("share_url");
        mTimeStr = mFmt.format(new Date(mPushlishTime * 1000));

        extractImageInfos(j);
    }

    /**
     * 解析回复列表中的单条回复json数据，用户信息在 user 中
     */
    public void extractFieldsFromReplyList(JSONObject j) throws JSONException {

        // A null object does nothing; status, bury and reply counts are not read here, so they
        // keep whatever values they had.
        if (null != j) {
            if (j.has("id")) {
                mId = j.getLong("id");
            } else {
                throw new JSONException("must have comment id");
            }

            mPushlishTime = j.optLong("create_time");
            JSONObject jsonObjectUser = j.getJSONObject("user");
            if(jsonObjectUser != null){

                mUserName = jsonObjectUser.optString("screen_name");
                // Falls back to name when screen_name is empty.
                if (TextUtils.isEmpty(mUserName)) {
                    mUserName = jsonObjectUser.optString("name");
                }
                mAvatar = jsonObjectUser.optString("avatar_url");
                mVerified = jsonObjectUser.optBoolean("user_verified");
                isProUser = JsonCommonParams.optBoolean(jsonObjectUser, "is_pro_user", false);
                mUserId = jsonObjectUser.optLong("user_id");

                mUser = new CommentUser(mUserId);
                if (jsonObjectUser.has("is_blocked")) {
                    mUser.setBlocked(jsonObjectUser.optInt("is_blocked") > 0);
                }
                if (jsonObjectUser.has("is_blocking")) {
                    mUser.setBlocking(jsonObjectUser.optInt("is_blocking") > 0);
                }

                Medal.extractMedals(jsonObjectUser.optString("medals"), mMedalList);
            }

            JSONObject replyToComment = j.optJSONObject("reply_to_comment");

            if (null != replyToComment) {
                mReplyToComment = new CommentItem();
                mReplyToComment.extractFields(replyToComment);
            }

            mContent = j.getString("content");
            mDiggCount = j.optInt("digg_count");
            // user_digg is read as a boolean here, not as a count above 0.
            mUserDigg = j.optBoolean("user_digg");
            mShareUrl = j.optString("share_url");
            mTimeStr = mFmt.format(new Date(mPushlishTime * 1000));

            extractImageInfos(j);
        }
    }
    
    public String getText4Repost(AccountManager accountManager) {
        return getText4Repost(accountManager, mUserName, mContent);
    }
    
    /**
     * 分析文本，产生可以展示给用户的转发文本
     */
    public static String getText4Repost(AccountManager accountManager, String userName, String content) {
        // Returns "" unless BaseAppData reports isUseWeiboStyleComment and at least one part is
        // non-empty; e.g. user "u1" with content "hi" gives " // @u1: hi", and an empty user drops
        // the "@u1: " part.
        String textForRepost = "";
        if (BaseAppData.inst().isUseWeiboStyleComment()) {
            if (!(StringUtils.isEmpty(userName) && StringUtils.isEmpty(content))) {
                StringBuilder sb = new StringBuilder(" ");
                sb.append("// ");
                if (!StringUtils.isEmpty(userName)) {
                    sb.append("@").append(userName).append(": ");
                }
                if (!StringUtils.isEmpty(content)) {
                    sb.append(content);
                }
                textForRepost = sb.toString();
            }
        }
        return textForRepost;
    }

    /**
     * One static formatter shared by every instance and every parse.
     */
    private static SimpleDateFormat mFmt = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Same rules as extractImageInfos2, writing into this comment's own lists; non-object entries
     * are skipped.
     */
    private void extractImageInfos(JSONObject json) {
        if (null != json) {
            JSONArray arrayThumbs = json.optJSONArray("thumb_image_list");
            if (null != arrayThumbs) {
                for (int i = 0; i < arrayThumbs.length(); i++) {
                    JSONObject object = arrayThumbs.optJSONObject(i);
                    if (null != object) {
                        ImageInfo info = ImageInfo.fromJson(object, false);
                        info.mIsGif = false;
                        mThumbImageInfos.add(info);
                    }
                }
            }

            JSONArray arrayLarges = json.optJSONArray("large_image_list");
            if (null != arrayLarges) {
                for (int i = 0; i < arrayLarges.length(); i++) {
                    JSONObject object = arrayLarges.optJSONObject(i);
                    if (null != object) {
                        ImageInfo info = ImageInfo.fromJson(object, false);
                        info.mIsGif = object.optBoolean("is_gif", false);
                        mLargeImageInfos.add(info);
                    }
                }
            }
        }
    }

    public void setMedals(List<Medal> medals) {
        // A null or empty list leaves the current medals in place instead of clearing them.
        if (null != medals && !medals.isEmpty() && null != mMedalList) {
            mMedalList.clear();
            mMedalList.addAll(medals);
        }
    }

    public static class LongPair {
        public long first;
        public long second;

        public LongPair(long a, long b) {
            first = a;
            second = b;
        }
    }
	

    /** A reply to delete together with its comment (batch delete). */
    public static class ReplyIds {
        public final long commentId;
        public final long replyId;

        public ReplyIds(long commentId, long replyId) {
            this.commentId = commentId;
            this.replyId = replyId;
        }
    }
}
