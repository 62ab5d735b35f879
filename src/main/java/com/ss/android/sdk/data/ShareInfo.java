package com.ss.android.sdk.data;

import android.text.TextUtils;

import com.ss.android.image.ImageInfo;

/**
 * What a web page or an ad offers to share: title, text, image, link, and the link that opens the
 * same content inside the app.
 */
public class ShareInfo {
    private String mTitle;
    private String mDesc;
    private String mImageUrl;
    private String mShareUrl;
    private boolean mIsVideo;
    private String mInAppUrl;

    public ShareInfo(String title, String desc, String imageUrl, String shareUrl, boolean isVideo) {
        this.mTitle = title;
        this.mDesc = desc;
        this.mImageUrl = imageUrl;
        this.mShareUrl = shareUrl;
        this.mIsVideo = isVideo;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    /** The share image as the image cache takes it; null when the page gave no image. */
    public ImageInfo getImageInfo() {
        return TextUtils.isEmpty(mImageUrl) ? null : new ImageInfo(mImageUrl, null);
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public void setShareUrl(String url) {
        this.mShareUrl = url;
    }

    public void setUrl(String url) {
        setShareUrl(url);
    }

    public boolean isVideo() {
        return mIsVideo;
    }

    public String getInAppUrl() {
        return mInAppUrl;
    }

    public void setInAppUrl(String url) {
        this.mInAppUrl = url;
    }

    public void setUrlInApp(String url) {
        setInAppUrl(url);
    }
}
