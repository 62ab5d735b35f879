/*
 * Extends CommentRecord with a subcomment's id, user id, user name and text, and adds those four
 * under their own m-prefixed keys to the JSON the parent writes and reads. isSubcomment separates
 * such JSON from a plain record by the presence of mSubcommentId, letting a caller pick the
 * matching constructor.
 */
package com.ss.android.essay.mi_comment.data;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubcommentRecord extends CommentRecord {
    /**
     * A patch hook separate from the parent's changeRedirect, read only by this class's own
     * methods.
     */
    public static ChangeQuickRedirect subcommentChangeRedirect;
    private String subcommentContent;
    private long subcommentId = 0;
    private long subcommentUserId = 0;
    private String subcommentUserName;

    public SubcommentRecord(String content, long itemId, long subcommentId, long subcommentUserId, List<String> images,
                            String subcommentName, String subcommentText, long styleType) {

        // The parent receives this constructor's itemId as its commentId and its styleType
        // argument as its createTime; the parent's styleType is 0, and group id, item id, tag,
        // item key and category fields are 0 or null.
        super(0L, 0L, null, null, content, images, itemId, 0, styleType, null, null, 0L, 0);
        this.subcommentId = subcommentId;
        this.subcommentUserId = subcommentUserId;
        this.subcommentUserName = subcommentName;
        this.subcommentContent = subcommentText;
    }

    public SubcommentRecord(JSONObject jsonObj) {
        // The parent reads its keys first, fixing styleType at 2; missing subcomment keys read as
        // 0 or an empty string.
        super(jsonObj);
        this.subcommentId = jsonObj.optLong("mSubcommentId");
        this.subcommentUserId = jsonObj.optLong("mSubcommentUserId");
        this.subcommentUserName = jsonObj.optString("mSubcommentUserName");
        this.subcommentContent = jsonObj.optString("mSubcommentContent");
    }

    public long getSubcommentId() {
        return this.subcommentId;
    }

    public long getSubcommentUserId() {
        return this.subcommentUserId;
    }

    public String getSubcommentUserName() {
        return this.subcommentUserName;
    }

    public String getSubcommentContent() {
        return this.subcommentContent;
    }

    @Override
    public JSONObject toJson() {
        if (PatchProxy.isSupport(new Object[0], this, subcommentChangeRedirect, false, 6472, new Class[0], JSONObject.class)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[0], this, subcommentChangeRedirect, false, 6472, new Class[0], JSONObject.class);
        }
        // Starts from the parent's full object so both key sets share one JSON; a put failure
        // returns what was written so far.
        JSONObject json = super.toJson();
        try {
            json.put("mSubcommentId", this.subcommentId);
            json.put("mSubcommentUserId", this.subcommentUserId);
            json.put("mSubcommentUserName", this.subcommentUserName);
            json.put("mSubcommentContent", this.subcommentContent);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return json;
        }
    }

    public static boolean isSubcomment(JSONObject jsonObj) {
        if (PatchProxy.isSupport(new Object[]{jsonObj}, null, subcommentChangeRedirect, true, 6473, new Class[]{JSONObject.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{jsonObj}, null, subcommentChangeRedirect, true, 6473, new Class[]{JSONObject.class}, Boolean.TYPE)).booleanValue();
        }
        // A null object or one without mSubcommentId is a plain record; the key counts even when
        // its value is 0 or null. Every object this class's toJson writes carries it.
        return jsonObj != null && jsonObj.has("mSubcommentId");
    }
}
