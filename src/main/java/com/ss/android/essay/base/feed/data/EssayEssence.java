/*
 * Article-type essay that adds a title, an open url and an optional thumbnail list to the fields
 * the Essay base class parses.
 */
package com.ss.android.essay.base.feed.data;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.image.ImageInfo;
import com.ss.android.sdk.ItemType;

import org.json.JSONArray;
import org.json.JSONObject;

public class EssayEssence extends Essay {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String mOpenUrl;
    private String mTitle;

    public EssayEssence(long id) {
        super(ItemType.ARTICLE, id);
    }

    /**
     * Returns "" rather than null when no title was parsed.
     */
    public String getTitle() {
        return this.mTitle == null ? "" : this.mTitle;
    }

    public String getOpenUrl() {
        return this.mOpenUrl == null ? "" : this.mOpenUrl;
    }

    @Override
    public void extractFields(JSONObject data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 4201, new Class[]{JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 4201, new Class[]{JSONObject.class}, Void.TYPE);
            return;
        }
        super.extractFields(data);
        this.mTitle = data.optString("title", "");
        this.mOpenUrl = data.optString("open_url", "");
        // Only a present "thumb_list" changes the multi-image state; without it those fields keep
        // what super.extractFields or an earlier call left.
        JSONArray multiImageListObj = data.optJSONArray("thumb_list");
        if (multiImageListObj != null) {
            this.mIsMultiImage = true;
            this.mMultiImageThumbImageListStr = multiImageListObj.toString();
            // Cleared first so parsing again doesn't append duplicates; non-object entries are
            // skipped and each thumbnail is marked non-GIF.
            this.mMultiImageThumbImageList.clear();
            for (int i = 0; i < multiImageListObj.length(); i++) {
                JSONObject obj = multiImageListObj.optJSONObject(i);
                if (obj != null) {
                    ImageInfo imageInfo = ImageInfo.fromJson(obj, false);
                    imageInfo.mIsGif = false;
                    this.mMultiImageThumbImageList.add(imageInfo);
                }
            }
        }
    }
}
