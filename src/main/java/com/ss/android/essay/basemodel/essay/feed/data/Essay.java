package com.ss.android.essay.basemodel.essay.feed.data;

import android.text.TextUtils;

import com.ss.android.essay.basemodel.essay.followfans.FollowFanItem;
import com.ss.android.image.ImageInfo;
import com.ss.android.sdk.ItemType;
import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.data.CommentItem;
import com.ss.android.sdk.data.Medal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One post of the feed (text, image, multi-image, GIF or video), as the feed endpoint returns it.
 * The item identity and the digg/bury/comment counts come from SpipeItem; this class adds the
 * content, the media, the author and the flags that the holders draw. The *Str fields keep the
 * raw JSON of each part, so an essay can be stored and read back.
 */
public class Essay extends SpipeItem {
    public static final int MEDIA_TYPE_TEXT = 0;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_GIF = 2;
    public static final int MEDIA_TYPE_VIDEO = 3;
    public static final int MEDIA_TYPE_MULTI_IMAGE = 4;

    public String mContent;
    public long mCategoryId;
    public String mCategoryName;
    public int mIsShowRankingList;
    public long mCreateTime;
    public long mBehotTime;
    public int mReadCount;
    public int mMediaType;
    public boolean mCanShare = true;
    public boolean mAnonymous;
    public int mDeleteFlag;
    public int mStatus;
    public boolean mIsHot;
    public String mNeihanHotUrl;
    public String mNeihanHotUrlLabel;
    public String mDownloadUrl;

    public boolean mIsGif;
    public boolean mIsVideo;
    public boolean mIsMultiImage;
    public ImageInfo mLargeImage;
    public ImageInfo mMiddleImage;
    public String mLargeImageStr;
    public String mMiddleImageStr;
    public final ArrayList<ImageInfo> mMultiImageLargeImageList = new ArrayList<ImageInfo>();
    public final ArrayList<ImageInfo> mMultiImageThumbImageList = new ArrayList<ImageInfo>();
    public String mMultiImageLargeImageListStr;
    public String mMultiImageThumbImageListStr;

    public String mVideoId;
    public int mDuration;
    public double mWhRatio;
    public int mPlayTimes;
    public int mStartPlayPos;
    public VideoInfo m360PVideoInfo;
    public VideoInfo m480PVideoInfo;
    public VideoInfo m720PVideoInfo;
    public String m360PVideoStr;
    public String m480PVideoStr;
    public String m720PVideoStr;

    public long mUserId;
    public String mUserName;
    public String mAvatarUrl;
    public boolean mIsFollowing;
    public int mFollowers;
    public int mFollowings;
    public int mUgcCount;
    public boolean mIsProUser;
    public boolean mIsLiving;
    public boolean mIsPersonShow;
    public String activityHatUrl;
    public String mUserStr;
    /** The author's medals (the post's user "medals"), shown by the medal row while the setting allows. */
    public List<Medal> mMedalList = new ArrayList<Medal>();

    /** 1 while the essay belongs to an activity (the window in mActivityStartTime/EndTime, seconds). */
    public int mIsActivity;
    public String mActivityText;
    public long mActivityStartTime;
    public long mActivityEndTime;

    public List<FollowFanItem> voteUsers;
    public List mGodCommentList;

    public Essay(long groupId) {
        super(ItemType.ESSAY, groupId);
    }

    public Essay(ItemType itemType, long groupId) {
        super(itemType, groupId);
    }

    /**
     * Reads an item of the feed endpoint. Keys that are absent keep the current values, except the
     * flags that the media part decides.
     */
    public void extractFields(JSONObject json) {
        if (json == null) {
            return;
        }
        mItemId = json.optLong("item_id", mItemId);
        mContent = json.optString("content", json.optString("text", mContent));
        mCategoryId = json.optLong("category_id", mCategoryId);
        mCategoryName = json.optString("category_name", mCategoryName);
        mIsShowRankingList = json.optInt("category_show_ranking", mIsShowRankingList);
        mCreateTime = json.optLong("create_time", mCreateTime);
        mBehotTime = json.optLong("behot_time", mBehotTime);
        mReadCount = json.optInt("read_count", mReadCount);
        mCommentCount = json.optInt("comment_count", mCommentCount);
        mDiggCount = json.optInt("digg_count", mDiggCount);
        mBuryCount = json.optInt("bury_count", mBuryCount);
        mUserDigg = json.optInt("user_digg", mUserDigg ? 1 : 0) > 0;
        mUserBury = json.optInt("user_bury", mUserBury ? 1 : 0) > 0;
        mUserRepin = json.optInt("user_repin", mUserRepin ? 1 : 0) > 0;
        mRepinCount = json.optInt("favorite_count", mRepinCount);
        mShareCount = json.optInt("share_count", mShareCount);
        mShareUrl = json.optString("share_url", mShareUrl);
        mCanShare = json.optBoolean("is_can_share", mCanShare);
        mAnonymous = json.optBoolean("is_anonymous", mAnonymous);
        mStatus = json.optInt("status", mStatus);
        mIsHot = json.optInt("is_hot", mIsHot ? 1 : 0) > 0;
        mNeihanHotUrl = json.optString("neihan_hot_link", mNeihanHotUrl);
        mNeihanHotUrlLabel = json.optString("neihan_hot_label", mNeihanHotUrlLabel);
        mDownloadUrl = json.optString("download_url", mDownloadUrl);
        mPlayTimes = json.optInt("play_count", mPlayTimes);
        mActivityText = json.optString("activity_text", mActivityText);
        JSONObject activity = json.optJSONObject("activity");
        if (activity != null) {
            mIsActivity = 1;
            mActivityText = activity.optString("text", mActivityText);
            mActivityStartTime = activity.optLong("start_time");
            mActivityEndTime = activity.optLong("end_time");
        }

        mIsGif = json.optInt("is_gif", 0) > 0;
        mIsVideo = json.optInt("is_video", 0) > 0;
        mIsMultiImage = json.optInt("is_multi_image", 0) > 0;
        JSONObject large = json.optJSONObject("large_image");
        if (large != null) {
            mLargeImage = extractImage(large, mIsGif, true);
            mLargeImageStr = large.toString();
        }
        JSONObject middle = json.optJSONObject("middle_image");
        if (middle != null) {
            mMiddleImage = extractImage(middle, mIsGif, false);
            mMiddleImageStr = middle.toString();
        }
        JSONArray largeList = json.optJSONArray("large_image_list");
        if (largeList != null) {
            mMultiImageLargeImageListStr = largeList.toString();
            fillImageList(largeList, mMultiImageLargeImageList);
        }
        JSONArray thumbList = json.optJSONArray("thumb_image_list");
        if (thumbList != null) {
            mMultiImageThumbImageListStr = thumbList.toString();
            fillImageList(thumbList, mMultiImageThumbImageList);
        }
        if (!mMultiImageThumbImageList.isEmpty() && mMultiImageThumbImageList.size() > 1) {
            mIsMultiImage = true;
        }

        mVideoId = json.optString("video_id", mVideoId);
        mDuration = (int) json.optDouble("duration", mDuration);
        mWhRatio = json.optDouble("video_wh_ratio", mWhRatio);
        JSONObject v360 = json.optJSONObject("360p_video");
        if (v360 != null) {
            m360PVideoInfo = VideoInfo.fromJson(v360);
            m360PVideoStr = v360.toString();
        }
        JSONObject v480 = json.optJSONObject("480p_video");
        if (v480 != null) {
            m480PVideoInfo = VideoInfo.fromJson(v480);
            m480PVideoStr = v480.toString();
        }
        JSONObject v720 = json.optJSONObject("720p_video");
        if (v720 != null) {
            m720PVideoInfo = VideoInfo.fromJson(v720);
            m720PVideoStr = v720.toString();
        }
        // A feed item may carry one "video" object (with "url_list") instead of resolutions.
        JSONObject video = json.optJSONObject("video");
        if (video != null && m480PVideoInfo == null) {
            m480PVideoInfo = VideoInfo.fromJson(video);
            m480PVideoStr = video.toString();
            if (TextUtils.isEmpty(mVideoId)) {
                mVideoId = video.optString("uri", mVideoId);
            }
            mDuration = (int) video.optDouble("duration", mDuration);
        }
        mDuration = (int) json.optDouble("video_duration", mDuration);
        if (m480PVideoInfo != null || m360PVideoInfo != null || m720PVideoInfo != null
                || json.optInt("media_type", -1) == 3) {
            mIsVideo = true;
        }

        // A video's cover is its large image; a post that names none takes the picture the video
        // object describes (its url_list and size), so the feed row can size and show the cover.
        if (mIsVideo && mLargeImage == null && video != null) {
            mLargeImage = extractImage(video, false, true);
            mLargeImageStr = video.toString();
        }

        JSONObject user = json.optJSONObject("user");
        if (user != null) {
            extractUser(user);
            mUserStr = user.toString();
        }
        mMediaType = mIsVideo ? MEDIA_TYPE_VIDEO : mIsGif ? MEDIA_TYPE_GIF
                : mIsMultiImage ? MEDIA_TYPE_MULTI_IMAGE : mLargeImage != null ? MEDIA_TYPE_IMAGE : MEDIA_TYPE_TEXT;

        JSONArray votes = json.optJSONArray("vote_users");
        if (votes != null) {
            voteUsers = new ArrayList<FollowFanItem>();
            for (int i = 0; i < votes.length(); i++) {
                JSONObject vote = votes.optJSONObject(i);
                if (vote != null) {
                    voteUsers.add(FollowFanItem.fromJson(vote));
                }
            }
        }

        // the post's god comments (the feed row's hot comments; the share text takes the most digged)
        JSONArray godComments = json.optJSONArray("god_comments");
        if (godComments != null) {
            List<CommentItem> comments = new ArrayList<CommentItem>();
            for (int i = 0; i < godComments.length(); i++) {
                JSONObject comment = godComments.optJSONObject(i);
                if (comment != null) {
                    CommentItem item = new CommentItem();
                    try {
                        item.extractFields(comment);
                    } catch (JSONException e) {
                        continue;
                    }
                    comments.add(item);
                }
            }
            mGodCommentList = comments;
        }
    }

    private void extractUser(JSONObject user) {
        mUserId = user.optLong("user_id", mUserId);
        mUserName = user.optString("name", user.optString("screen_name", mUserName));
        mAvatarUrl = user.optString("avatar_url", mAvatarUrl);
        mIsFollowing = user.optBoolean("is_following", mIsFollowing);
        mFollowers = user.optInt("followers", user.optInt("followers_count", mFollowers));
        mFollowings = user.optInt("followings", user.optInt("followings_count", mFollowings));
        mUgcCount = user.optInt("ugc_count", mUgcCount);
        mIsProUser = user.optBoolean("is_pro_user", mIsProUser);
        mIsLiving = user.optBoolean("is_living", mIsLiving);
        activityHatUrl = user.optString("activity_hat_url", activityHatUrl);
        Medal.extractMedals(user.optString("medals"), mMedalList);
    }

    /** Takes the author's counts from a stat answer and writes them back into the stored user. */
    public void updateUser(com.ss.android.essay.basemodel.essay.stat.EssayStatThread.UserStat stat) {
        if (stat != null) {
            mUgcCount = stat.ugcCount;
            mFollowers = stat.followers;
            mFollowings = stat.followings;
            mIsLiving = stat.living;
        }
        updateUser();
    }

    /**
     * Writes the author fields back into mUserStr, after they were changed here (a follow, fresh
     * counts from the server), so the stored essay shows the same user.
     */
    public void updateUser() {
        JSONObject user;
        try {
            user = TextUtils.isEmpty(mUserStr) ? new JSONObject() : new JSONObject(mUserStr);
        } catch (JSONException e) {
            user = new JSONObject();
        }
        try {
            user.put("user_id", mUserId);
            user.put("name", mUserName);
            user.put("avatar_url", mAvatarUrl);
            user.put("is_following", mIsFollowing);
            user.put("followers", mFollowers);
            user.put("followings", mFollowings);
            user.put("ugc_count", mUgcCount);
            user.put("is_pro_user", mIsProUser);
            user.put("is_living", mIsLiving);
        } catch (JSONException e) {
            return;
        }
        mUserStr = user.toString();
    }

    protected static ImageInfo extractImage(JSONObject json, boolean isGif, boolean large) {
        if (json == null) {
            return null;
        }
        return ImageInfo.fromJson(json, isGif);
    }

    private static void fillImageList(JSONArray array, List<ImageInfo> out) {
        out.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                ImageInfo info = ImageInfo.fromJson(obj, false);
                if (info != null) {
                    out.add(info);
                }
            }
        }
    }

    public boolean isAd() {
        return false;
    }

    /** A single picture (not GIF, not video, not a grid). */
    public boolean isSingleImage() {
        return !mIsVideo && !mIsMultiImage && mLargeImage != null;
    }

    /** A video with a playable source, as opposed to a GIF shown through the player. */
    public boolean isRealVideo() {
        return mIsVideo && !mIsGif;
    }

    public boolean useVideoPlayMode() {
        return mIsVideo && (m480PVideoInfo != null || m360PVideoInfo != null || m720PVideoInfo != null);
    }

    public boolean hasAvaliableVideoCover() {
        return mLargeImage != null || mMiddleImage != null;
    }

    /**
     * A post that the server holds back (under review or taken down) shows a status block; 1 is
     * the status of the posts the feed serves.
     */
    public boolean showStatusBlock() {
        return mStatus != 0 && mStatus != 1 && mStatus != 3;
    }

    public boolean isLiving() {
        return mIsLiving;
    }

    public boolean isProUser() {
        return mIsProUser;
    }

    public void setProUser(boolean proUser) {
        mIsProUser = proUser;
    }

    public void setMedals(List<Medal> medals) {
        mMedalList = medals;
    }

    public int getShareCount() {
        return mShareCount;
    }

    public void setShareCount(int shareCount) {
        mShareCount = shareCount;
    }
}
