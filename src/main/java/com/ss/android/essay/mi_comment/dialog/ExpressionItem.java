/*
 * Holds one expression's id together with its thumbnail and full-size ImageInfo. fromJson builds
 * it from a JSON object, and the picker's model.ExpressionItem later reads only the two images
 * through getThumb and getOrigin.
 */
package com.ss.android.essay.mi_comment.dialog;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.image.ImageInfo;

import org.json.JSONObject;

public class ExpressionItem {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String id;
    private ImageInfo thumb;
    private ImageInfo origin;

    public ExpressionItem(String id, ImageInfo thumb, ImageInfo origin) {
        this.id = id;
        this.thumb = thumb;
        this.origin = origin;
    }

    public ImageInfo getThumb() {
        return this.thumb;
    }

    public ImageInfo getOrigin() {
        return this.origin;
    }

    /**
     * A null object gives a null item rather than an exception. Missing keys don't throw because
     * every field is read with optString, so the id and both image strings come through whatever
     * the object holds, and ImageInfo.fromJsonStr parses each image.
     */
    public static ExpressionItem fromJson(JSONObject json) {
        if (PatchProxy.isSupport(new Object[]{json}, null, changeQuickRedirect, true, 6252, new Class[]{JSONObject.class}, ExpressionItem.class)) {
            return (ExpressionItem) PatchProxy.accessDispatch(new Object[]{json}, null, changeQuickRedirect, true, 6252, new Class[]{JSONObject.class}, ExpressionItem.class);
        }
        ExpressionItem item = null;
        if (json != null) {
            String id = json.optString("id");
            ImageInfo thumb = ImageInfo.fromJsonStr(json.optString("thumb"));
            ImageInfo origin = ImageInfo.fromJsonStr(json.optString("origin"));
            item = new ExpressionItem(id, thumb, origin);
        }
        return item;
    }
}
