/*
 * Feed entry for an activity item, filled from a server JSON object by one of two parsers.
 * extractFields reads the full record, including the image and the banner data, while
 * extractEssayShowFields reads a short form whose high_image block becomes mLargeImage. Both write
 * the id, title and schema URL fields, so whichever parser runs last decides those values.
 */
package com.ss.android.essay.base.feed.data;

import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.image.ImageInfo;
import com.ss.android.newmedia.appbase.BannerData;

import org.json.JSONObject;

public class EssayActivity extends Essay {

    public static ChangeQuickRedirect changeQuickRedirect;
    public long mActivityId;
    public int mWidth;
    public int mHeight;
    public String mImageUri;
    public String mUrlList;
    public long mCategoryId;
    public String mTitle;
    public String mSchemaUrl;
    public String mSummary;
    public int mIsVideo;
    public long mStartTime;
    public long mEndTime;
    public String mText; // 正文
    /**
     * Created with the item and filled by extractFields from the same JSON object the item is read
     * from, so the banner parser receives the whole top-level object.
     */
    public BannerData bannerItem = new BannerData();

    public EssayActivity(long rowId) {
        super(rowId);
    }

    public void extractFields(JSONObject jsonObject) {
        // When PatchProxy.isSupport finds a redirect on changeQuickRedirect for this method,
        // PatchProxy.accessDispatch runs instead and the parsing below is skipped.
        if (PatchProxy.isSupport(new Object[]{jsonObject}, this, changeQuickRedirect, false, 3912, new Class[]{JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{jsonObject}, this, changeQuickRedirect, false, 3912, new Class[]{JSONObject.class}, Void.TYPE);
            return;
        }
        mActivityId = jsonObject.optLong("id");
        mTitle = jsonObject.optString("title");
        mSchemaUrl = jsonObject.optString("schema_url");
        mSummary = jsonObject.optString("summary");
        mIsVideo = jsonObject.optInt("is_video");
        mCategoryId = jsonObject.optLong("category_id");
        JSONObject largeImageObj = jsonObject.optJSONObject("image");
        mLargeImage = extractImage(largeImageObj, false, true);
        // mLargeImageStr is written only when an image object exists, so an item without one keeps
        // whatever string it held before.
        if (null != largeImageObj) {
            mLargeImageStr = largeImageObj.toString();
        }
        bannerItem.extractFields(jsonObject);
    }

    public void extractEssayShowFields(JSONObject jsonObject) {
        if (PatchProxy.isSupport(new Object[]{jsonObject}, this, changeQuickRedirect, false, 3913, new Class[]{JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{jsonObject}, this, changeQuickRedirect, false, 3913, new Class[]{JSONObject.class}, Void.TYPE);
            return;
        }
        JSONObject imageUri = jsonObject.optJSONObject("high_image");
        // Without high_image the four image fields keep their earlier values (null and 0 on a
        // fresh object), yet the ImageInfo below is still built from them, so mLargeImage is
        // replaced even then.
        if (imageUri != null) {
            mImageUri = imageUri.optString("uri");
            mUrlList = imageUri.optString("url_list");
            mWidth = imageUri.optInt("width");
            mHeight = imageUri.optInt("height");
        }
        mActivityId = jsonObject.optLong("id");
        mTitle = jsonObject.optString("title");
        mSchemaUrl = jsonObject.optString("schema_url");
        // Unlike extractFields, this path leaves mLargeImageStr untouched.
        mLargeImage = new ImageInfo(mImageUri, mUrlList, mWidth, mHeight);
    }
}
