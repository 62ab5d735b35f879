/*
 * Holds one comment entry's group, item, text, image URLs, ids, creation time and category data,
 * and converts it to and from a flat JSON object whose keys are the field names prefixed with m.
 * The JSON constructor reads exactly the keys toJson writes; styleType is not written and is set
 * to 2 on reading. Images travel as an array of objects with an image key. SubcommentRecord
 * extends both directions with its own keys.
 */
package com.ss.android.essay.mi_comment.data;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentRecord {
    public static ChangeQuickRedirect changeRedirect;
    private long categoryId;
    private String categoryName;
    private String content;
    private long commentId;
    private long createTime;
    private String essayContent;
    private long groupId;
    private String itemKey;
    private long itemId;
    private int mediaType;
    private String tag;

    /**
     * Created here so the constructor only appends; the list is never null and a null images
     * argument leaves it empty.
     */
    private List<String> images = new ArrayList();

    private int styleType;

    /**
     * Arguments map by position: tagName becomes essayContent, tagDesc categoryName, tagId
     * categoryId and msgType mediaType, and createTime comes after styleType.
     */
    public CommentRecord(long groupId, long itemId, String tag, String itemKey, String content, List<String> images, long commentId, int styleType, long createTime, String tagName, String tagDesc, long tagId, int msgType) {
        this.groupId = groupId;
        this.itemId = itemId;
        this.tag = tag;
        this.itemKey = itemKey;
        this.content = content;
        this.commentId = commentId;
        this.styleType = styleType;
        this.createTime = createTime;
        this.essayContent = tagName;
        this.categoryName = tagDesc;
        this.categoryId = tagId;
        if (images != null) {
            // Copies the elements, so adding to or removing from the caller's list later does not
            // change this record.
            this.images.addAll(images);
        }
        this.mediaType = msgType;
    }

    public CommentRecord(JSONObject json) {
        // Missing keys read as 0 or an empty string. Example: {"mGroupId":5} gives groupId 5,
        // itemId 0, tag "" and no images; styleType is 2 whatever was saved.
        this(json.optLong("mGroupId"), json.optLong("mItemId"), json.optString("mTag"), json.optString("mItemKey"), json.optString("mContent"), parseImages(json), json.optLong("mCommentId"), 2, json.optLong("mCreateTime"), json.optString("mEssayContent"), json.optString("mCategoryName"), json.optLong("mCategoryId"), json.optInt("mMediaType"));
    }

    /**
     * Collects the image value of each object in mImages, giving an empty list when the array is
     * absent.
     */
    private static List<String> parseImages(JSONObject obj) {
        if (PatchProxy.isSupport(new Object[]{obj}, null, changeRedirect, true, 6468, new Class[]{JSONObject.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{obj}, null, changeRedirect, true, 6468, new Class[]{JSONObject.class}, List.class);
        }
        List<String> out = new ArrayList();
        JSONArray arr = obj.optJSONArray("mImages");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                try {
                    // An element that is not a JSON object throws and is skipped after the trace;
                    // an object without image adds an empty string. Example: [{"image":"a"},7,{}]
                    // gives ["a",""].
                    out.add(arr.getJSONObject(i).optString("image"));
                } catch (JSONException error) {
                    error.printStackTrace();
                }
            }
        }
        return out;
    }

    public String toJsonString() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 6470, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 6470, new Class[0], String.class);
        }
        // Goes through toJson each call, so a subclass override such as SubcommentRecord's adds
        // its keys here too.
        return toJson().toString();
    }

    public JSONObject toJson() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 6469, new Class[0], JSONObject.class)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 6469, new Class[0], JSONObject.class);
        }
        // On a put failure the partly filled object is still returned, so this path never returns
        // null.
        JSONObject obj = new JSONObject();
        try {
            obj.put("mGroupId", this.groupId);
            obj.put("mItemId", this.itemId);
            obj.put("mTag", this.tag);
            obj.put("mItemKey", this.itemKey);
            obj.put("mContent", this.content);
            obj.put("mCommentId", this.commentId);
            obj.put("mCreateTime", this.createTime);
            obj.put("mEssayContent", this.essayContent);
            obj.put("mCategoryName", this.categoryName);
            obj.put("mCategoryId", this.categoryId);
            obj.put("mMediaType", this.mediaType);
            JSONArray arr = new JSONArray();
            // Each URL is wrapped as an object under image, the shape parseImages reads back.
            for (String url : this.images) {
                JSONObject imageJson = new JSONObject();
                imageJson.put("image", url);
                arr.put(imageJson);
            }
            obj.put("mImages", arr);
            return obj;
        } catch (JSONException error) {
            error.printStackTrace();
            return obj;
        }
    }

    public long getGroupId() {
        return this.groupId;
    }

    public long getItemId() {
        return this.itemId;
    }

    public String getContent() {
        return this.content;
    }

    public List<String> getImages() {
        // Returns the internal list itself, so changes made through it alter this record and what
        // toJson writes.
        return this.images;
    }

    public long getCommentId() {
        return this.commentId;
    }

    public int getStyleType() {
        return this.styleType;
    }

    /**
     * styleType is the only field with a setter, the one way to change it after construction.
     */
    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public String getTag() {
        return this.tag;
    }

    public String getItemKey() {
        return this.itemKey;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getEssayContent() {
        return this.essayContent;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public long getCategoryId() {
        return this.categoryId;
    }

    public int getMediaType() {
        return this.mediaType;
    }
}
