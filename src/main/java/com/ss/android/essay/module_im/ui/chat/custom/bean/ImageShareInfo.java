/*
 * Holds a shared image, meaning its id, thumbnail and large ImageInfo and a pixel size, and
 * converts it to and from a JSON string marked with "type" 3. One constructor takes the parts and
 * builds a matching ImageContent, and the other starts from an existing ImageContent and copies
 * its parts out. parseFromJson feeds the first constructor, and toJsonString writes the shape
 * parseFromJson reads. Both first check changeQuickRedirect through PatchProxy and return a
 * patched result when one is dispatched.
 */
package com.ss.android.essay.module_im.ui.chat.custom.bean;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_im_baseui.bean.ImageContent;
import com.ss.android.image.ImageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageShareInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int shareType;
    private String imageId;
    private int width;
    private int height;
    private ImageInfo largeImage;
    private ImageInfo thumbImage;
    /**
     * Returned by getEssayInfo; the first constructor builds a new one from the parts, while the
     * second keeps its argument, which may be null.
     */
    private ImageContent essayInfo;

    public ImageShareInfo(String aImageId, ImageInfo aThumbImage,
                          ImageInfo aLargeImage, int width, int height) {
        this.imageId = aImageId;
        // Both constructors set 3, the same value toJsonString writes as "type" and parseFromJson
        // requires.
        this.shareType = 3;
        this.thumbImage = aThumbImage;
        this.largeImage = aLargeImage;
        this.width = width;
        this.height = height;
        this.essayInfo = new ImageContent(aImageId, aThumbImage, aLargeImage);
    }

    /**
     * A null argument leaves the id and images null and the size 0; width and height are copied
     * from the large image only when it is present, otherwise they stay 0.
     */
    public ImageShareInfo(ImageContent aEssay) {
        this.essayInfo = aEssay;
        if (aEssay != null) {
            this.imageId = aEssay.getId();
            this.thumbImage = aEssay.getThumb();
            this.largeImage = aEssay.getOrigin();
            if (largeImage!=null){
                this.width = largeImage.mWidth;
                this.height=largeImage.mHeight;
            }
        }
        this.shareType = 3;
    }

    /**
     * Returns null for empty input, malformed JSON or any "type" other than 3; a missing width or
     * height reads as 0.
     */
    public static ImageShareInfo parseFromJson(String extString) {
        if (PatchProxy.isSupport(new Object[]{extString}, null, changeQuickRedirect, true, 9369, new Class[]{String.class}, ImageShareInfo.class)) {
            return (ImageShareInfo) PatchProxy.accessDispatch(new Object[]{extString}, null, changeQuickRedirect, true, 9369, new Class[]{String.class}, ImageShareInfo.class);
        } else if (TextUtils.isEmpty(extString)) {
            return null;
        } else {
            try {
                JSONObject e = new JSONObject(extString);
                int type = e.optInt("type");
                if (type == 3) {
                    String eid = e.optString("id");
                    // optString returns each nested image object as text, which
                    // ImageInfo.fromJsonStr then turns back into an ImageInfo.
                    String large_Image = e.optString("large_image");
                    String thumb_image = e.optString("thumb_image");
                    int image_width = e.optInt("image_width");
                    int image_height = e.optInt("image_height");
                    ImageInfo thumbImage = ImageInfo.fromJsonStr(thumb_image);
                    ImageInfo largeImage = ImageInfo.fromJsonStr(large_Image);
                    return new ImageShareInfo(eid, thumbImage, largeImage, image_width, image_height);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Writes both images as nested objects through toJsonObj; because Exception is caught, a null
     * large or thumb image ends in a null return rather than a thrown exception.
     */
    public String toJsonString() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9370, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9370, new Class[0], String.class);
        } else {
            JSONObject json = new JSONObject();

            try {
                json.put("type", 3);
                json.put("id", this.imageId);
                json.put("large_image", this.largeImage.toJsonObj());
                json.put("thumb_image", this.thumbImage.toJsonObj());
                json.put("image_width", this.width);
                json.put("image_height", this.height);
                return json.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public ImageContent getEssayInfo() {
        return this.essayInfo;
    }
}
