/*
 * Describes one image by id, a thumbnail ImageInfo, an original ImageInfo and a list position, and
 * converts it to and from JSON. fromJson reads a JSONObject whose thumb and origin entries are
 * JSON strings, and getThumbJson and getOriginJson turn each ImageInfo back into such a string, so
 * both directions use the same string form. The string constructor builds the same object from
 * stored JSON strings.
 */
package com.ss.android.essay.module_im_baseui.bean;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.image.ImageInfo;

import org.json.JSONObject;

public class ImageContent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String id;
    private ImageInfo thumb;
    private ImageInfo origin;
    /**
     * Not set by either constructor, so it stays 0 until setPosition is called.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ImageContent(String id, ImageInfo thumb, ImageInfo origin) {
        this.id = id;
        this.thumb = thumb;
        this.origin = origin;
    }

    public ImageContent(String id, String thumbStr, String originStr) {
        this.id = id;
        // An empty or null string leaves thumb or origin null instead of being parsed.
        if (!TextUtils.isEmpty(thumbStr)) {
            this.thumb = ImageInfo.fromJsonStr(thumbStr);
        }
        if (!TextUtils.isEmpty(originStr)) {
            this.origin = ImageInfo.fromJsonStr(originStr);
        }
    }

    public String getId() {
        return id;
    }

    public ImageInfo getThumb() {
        return thumb;
    }

    public ImageInfo getOrigin() {
        return origin;
    }

    /**
     * Returns null for a null input. Unlike the string constructor, it parses thumb and origin
     * without an emptiness check; optString gives an empty string for a missing key, so the result
     * then depends on what ImageInfo.fromJsonStr returns for it.
     */
    public static ImageContent fromJson(JSONObject jsonObj) {
        if (PatchProxy.isSupport(new Object[]{jsonObj}, null, changeQuickRedirect, true, 10233, new Class[]{JSONObject.class}, ImageContent.class)) {
            return (ImageContent) PatchProxy.accessDispatch(new Object[]{jsonObj}, null, changeQuickRedirect, true, 10233, new Class[]{JSONObject.class}, ImageContent.class);
        } else {
            ImageContent imageContent = null;
            if (jsonObj != null) {
                String id = jsonObj.optString("id");
                String thumbStr = jsonObj.optString("thumb");
                String originStr = jsonObj.optString("origin");
                ImageInfo thumb = ImageInfo.fromJsonStr(thumbStr);
                ImageInfo origin = ImageInfo.fromJsonStr(originStr);
                imageContent = new ImageContent(id, thumb, origin);
            }
            return imageContent;
        }
    }

    /**
     * Returns null when there is no thumbnail or its JSON object is null.
     */
    public String getThumbJson() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10234, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10234, new Class[0], String.class);
        } else if (thumb != null) {
            JSONObject jsonObject = thumb.toJsonObj();
            if (jsonObject != null) {
                return jsonObject.toString();
            }
        }
        return null;
    }

    /**
     * Same rule as getThumbJson, applied to the original image.
     */
    public String getOriginJson() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10235, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10235, new Class[0], String.class);
        } else if (origin != null) {
            JSONObject jsonObject = origin.toJsonObj();
            if (jsonObject != null) {
                return jsonObject.toString();
            }
        }
        return null;
    }
}
