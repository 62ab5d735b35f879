/*
 * Models an activity as a SpipeItem of type ACTIVITY, filled from server JSON. extractFields runs
 * the superclass parse first, then reads title, category, times, counts and status. It passes the
 * user object to extractUser and the image object to extractImageInfo, and both helpers also keep
 * the raw JSON text beside the parsed values. isExpire compares the end time with the current
 * clock. Every method first goes through PatchProxy when it reports support for the call.
 */
package com.ss.android.essay.base.activity.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.image.ImageInfo;
import com.ss.android.sdk.ItemType;
import com.ss.android.sdk.SpipeItem;

import org.json.JSONObject;

public class ActivityItem extends SpipeItem {

    public static final int ACTIVITY_OFF_LINE = 1;
    public static final int ACTIVITY_ON_LINE = 2;

    public static ChangeQuickRedirect changeQuickRedirect;

    //活动名
    public String mTitle;

    //创建者
    public long mCreaterId;
    public String mCreaterName;
    public String mCreaterAvatar;
    public int mCreaterVerified;
    public String mCreaterStr;//创建者原始JSON

    public int mCategoryId;
    //活动开始时间
    public long mStartTime;
    //活动结束时间
    public long mEndTime;
    //活动详细描述
    public String mContent;
    //活动总参与人数
    public int mUserCount;
    //参与该活动的Essay条目数
    public int mContentCount;
    //活动状态
    public int mStatus;

    public String mBannerStr;
    public ImageInfo mBannerInfo;

    public ActivityItem(long groupId) {
        super(ItemType.ACTIVITY, groupId);
    }

    @Override
    public void extractFields(JSONObject json) {
        // When PatchProxy handles the call, neither the superclass nor this class parses anything.
        if (PatchProxy.isSupport(new Object[]{json}, this, changeQuickRedirect, false, 2220, new Class[]{JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{json}, this, changeQuickRedirect, false, 2220, new Class[]{JSONObject.class}, Void.TYPE);
            return;
        }
        super.extractFields(json);
        if (json != null) {
            // Keys missing from the JSON leave strings as "" and numbers as 0, through the
            // org.json opt defaults.
            mTitle = json.optString("title");

            // A missing "user" object gives null, and extractUser then leaves the creator fields
            // as they were.
            extractUser(json.optJSONObject("user"));

            mCategoryId = json.optInt("category_id");
            mStartTime = json.optLong("start_time");
            mEndTime = json.optLong("end_time");
            // The description is read from the key "text".
            mContent = json.optString("text");
            mContentCount = json.optInt("group_count");
            mUserCount = json.optInt("user_count");
            mStatus = json.optInt("status");

            // A missing "image" sets mBannerInfo to null, while mBannerStr keeps whatever it held
            // before.
            mBannerInfo = extractImageInfo(json.optJSONObject("image"));
        }
    }

    public void extractUser(JSONObject json) {
        if (PatchProxy.isSupport(new Object[]{json}, this, changeQuickRedirect, false, 2221, new Class[]{JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{json}, this, changeQuickRedirect, false, 2221, new Class[]{JSONObject.class}, Void.TYPE);
        } else if (json != null) {
            // The full user JSON is kept as text next to the parsed creator fields.
            mCreaterStr = json.toString();
            mCreaterId = json.optLong("user_id");
            mCreaterName = json.optString("name");
            mCreaterAvatar = json.optString("avatar_url");
            mCreaterVerified = json.optInt("user_verified");
        }
    }

    public ImageInfo extractImageInfo(JSONObject json) {
        if (PatchProxy.isSupport(new Object[]{json}, this, changeQuickRedirect, false, 2222, new Class[]{JSONObject.class}, ImageInfo.class)) {
            return (ImageInfo) PatchProxy.accessDispatch(new Object[]{json}, this, changeQuickRedirect, false, 2222, new Class[]{JSONObject.class}, ImageInfo.class);
        } else if (json == null) {
            return null;
        } else {
            // Storing the raw banner JSON is a side effect of this method, beyond the returned
            // ImageInfo.
            mBannerStr = json.toString();
            return ImageInfo.fromJson(json, true);
        }
    }

    /**
     * 判断活动是否过期
     */
    public boolean isExpire() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2223, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2223, new Class[0], Boolean.TYPE)).booleanValue();
        } else if (mEndTime * 1000 - System.currentTimeMillis() <= 0) {
            return true;
        } else {
            return false;
        }
    }
}
