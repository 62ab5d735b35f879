package com.ss.android.essay.module_comment.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.image.ImageInfo;
import com.ss.android.image.ImageUrlInfo;

/**
 * One grid cell of the picker: the thumbnail and full-size URLs are resolved once from an
 * ExpressionItem, and the selected flag can change later.
 * (First stood as mi_comment/dialog/CommentSheet.2.java; its callers name it model.ExpressionItem.)
 */
public class ExpressionItem {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String thumbUrl;
    private final String originUrl;
    private boolean selected;

    /**
     * item must not be null, but its images may be.
     */
    public ExpressionItem(com.ss.android.essay.mi_comment.dialog.ExpressionItem item, boolean selected) {
        this.thumbUrl = extractUrl(item.getThumb());
        this.originUrl = extractUrl(item.getOrigin());
        this.selected = selected;
    }

    /**
     * Returns the first URL of the image. Any exception is swallowed, so a null image, a null URL
     * list or an empty list all give null.
     */
    private String extractUrl(ImageInfo image) {
        if (PatchProxy.isSupport(new Object[]{image}, this, changeQuickRedirect, false, 6251, new Class[]{ImageInfo.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{image}, this, changeQuickRedirect, false, 6251, new Class[]{ImageInfo.class}, String.class);
        }
        String url = null;

        try {
            ImageUrlInfo info = ImageInfo.extractImageUrlList("", image.mUrlList).get(0);
            url = info.url;
        } catch (Exception ignored) {
            // no usable url: keep null
        }

        return url;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public String getOriginUrl() {
        return this.originUrl;
    }
}
