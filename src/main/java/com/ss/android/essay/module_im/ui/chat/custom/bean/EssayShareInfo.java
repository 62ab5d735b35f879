/*
 * Holds a share record (group id, title, content, thumbnail URL, share URL, gif/video/live flags
 * and a numeric essay type) and turns it into and back from two JSON text forms. The public
 * constructor derives the essay type from the flags, and the private one, used by the parsers,
 * sets flags back from the type. toExtString and parseShareInfoFromExt pair up on a tagged
 * envelope with a nested "obj", while toContentString and parseShareInfoFromContent pair up on a
 * flat object marked by a "type" of 1 or 2. Each of these four methods first asks PatchProxy about
 * changeQuickRedirect and, when a patch is dispatched, returns its result instead of running its
 * own body.
 */
package com.ss.android.essay.module_im.ui.chat.custom.bean;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class EssayShareInfo implements Serializable {
    /**
     * Written as the "tag" value by toExtString; parseShareInfoFromExt returns null for any
     * envelope whose tag differs.
     */
    public static final String TAG = "EssayShareInfo";
    public static ChangeQuickRedirect changeQuickRedirect;
    public long mGroupId;
    public String mContent;
    public String mShareUrl;
    public String mTitle;
    public boolean isGif;
    public String mThumUrl;
    public boolean isLive;
    public boolean isVideo;
    /**
     * Serialized under "sub_type"; the public constructor sets 3 for gif, 4 for video and 5 for
     * live, and leaves the default 0 when no flag is set.
     */
    public int mEssayType;

    public EssayShareInfo(long groupId, String aTitle, String aContentUrl, String aThumUrl, boolean mIsGif,
                          boolean mIsVideo, boolean mIsLive, String aShareUrl) {
        this.mGroupId = groupId;
        this.mTitle = aTitle;
        this.mContent = aContentUrl;
        this.mThumUrl = aThumUrl;
        this.isGif = mIsGif;
        this.mShareUrl = aShareUrl;
        this.isVideo = mIsVideo;
        this.isLive = mIsLive;
        // The flags are tested in the order gif, video, live, so the first true one wins: isGif
        // and isVideo both true give 3.
        if (mIsGif)
            mEssayType = 3;
        else if (mIsVideo)
            mEssayType = 4;
        else if (mIsLive)
            mEssayType = 5;
    }

    /**
     * Rebuilds an instance from parsed fields: a type of 3 sets isGif, 4 sets isVideo, and other
     * values set no flag.
     */
    private EssayShareInfo(long groupId, String aTitle, String aContentUrl, String aThumUrl, int mEssayType, String
            aShareUrl) {
        this.mGroupId = groupId;
        this.mTitle = aTitle;
        this.mContent = aContentUrl;
        this.mThumUrl = aThumUrl;
        this.mEssayType = mEssayType;
        this.mShareUrl = aShareUrl;
        switch (mEssayType) {
            case 3:
                isGif = true;
                break;
            case 4:
                isVideo = true;
        }
    }

    /**
     * Builds {"tag": TAG, "obj": {...}} with the six fields nested under "obj", the shape
     * parseShareInfoFromExt reads; a JSONException makes it return null instead of a string.
     */
    public String toExtString() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9371, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9371, new Class[0],
                    String.class);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("tag", TAG);
            JSONObject obj = new JSONObject();
            obj.put("groupId", mGroupId);
            obj.put("title", mTitle);
            obj.put("content", mContent);
            obj.put("sub_type", mEssayType);
            obj.put("imageUrl", mThumUrl);
            obj.put("shareUrl", mShareUrl);
            json.put("obj", obj);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json.toString();
    }

    /**
     * Returns null for null or empty input, unparsable JSON, or a tag other than TAG. Fields
     * missing from "obj" fall back to the opt defaults: 0 for groupId and sub_type, an empty
     * string for the text fields.
     */
    public static EssayShareInfo parseShareInfoFromExt(String extString) {
        if (PatchProxy.isSupport(new Object[]{extString}, null, changeQuickRedirect, true, 9372, new Class[]{String.class},
                EssayShareInfo.class)) {
            return (EssayShareInfo) PatchProxy.accessDispatch(new Object[]{extString}, null, changeQuickRedirect, true, 9372, new
                    Class[]{String.class}, EssayShareInfo.class);
        }
        if (!TextUtils.isEmpty(extString)) {
            try {
                JSONObject json = new JSONObject(extString);
                if (TAG.equals(json.optString("tag"))) {
                    JSONObject obj = json.optJSONObject("obj");
                    return new EssayShareInfo(obj.optLong("groupId"), obj.optString("title"), obj.optString
                            ("content"), obj.optString("imageUrl"), obj.optInt("sub_type"), obj.optString("shareUrl"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Produces a flat object whose "type" is 2 for a live share and 1 otherwise, followed by the
     * same six fields as the ext form but with no tag or nesting.
     */
    public String toContentString() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9373, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9373, new Class[0],
                    String.class);
        }
        JSONObject json = new JSONObject();
        try {
            if (isLive)
                json.put("type", 2);
            else
                json.put("type", 1);
            json.put("groupId", mGroupId);
            json.put("title", mTitle);
            json.put("content", mContent);
            json.put("imageUrl", mThumUrl);
            json.put("sub_type", mEssayType);
            json.put("shareUrl", mShareUrl);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json.toString();
    }

    /**
     * Only a "type" of 1 or 2 is accepted; a missing type reads as 0 and returns null. Example:
     * {"type":1,"groupId":7,"sub_type":4} gives group id 7, essay type 4 and isVideo true, with
     * empty strings for the absent text fields.
     */
    public static EssayShareInfo parseShareInfoFromContent(String notifyMessage) {
        if (PatchProxy.isSupport(new Object[]{notifyMessage}, null, changeQuickRedirect, true, 9374, new Class[]{String
                .class}, EssayShareInfo.class)) {
            return (EssayShareInfo) PatchProxy.accessDispatch(new Object[]{notifyMessage}, null, changeQuickRedirect,
                    true, 9374, new Class[]{String.class}, EssayShareInfo.class);
        }
        if (!TextUtils.isEmpty(notifyMessage)) {
            try {
                JSONObject json = new JSONObject(notifyMessage);
                int type = json.optInt("type");
                if (type == 1 || type == 2) {
                    long groupId = json.optLong("groupId");
                    String title = json.optString("title");
                    String content = json.optString("content");
                    String thumbUrl = json.optString("imageUrl");
                    String shareUrl = json.optString("shareUrl");
                    int essaytype = json.optInt("sub_type");
                    return new EssayShareInfo(groupId, title, content, thumbUrl, essaytype, shareUrl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public void setGroupId(long mGroupId) {
        this.mGroupId = mGroupId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public int getEssayType() {
        return mEssayType;
    }

    /**
     * Changes only the number; isGif, isVideo and isLive keep their earlier values, so the "type"
     * written by toContentString still follows isLive.
     */
    public void setEssayType(int mEssayType) {
        this.mEssayType = mEssayType;
    }
}
