/*
 * Turns a feed picture into an image share with no link: title and text come from the main title,
 * the description from the sub title, and the thumb from getThumbBytes.
 */
package com.ss.android.share.sdk.model;

import com.ss.android.share.core.content.ShareContent;

/**
 * Share content of a feed picture: an image share of the local file getFeedTitle names, with
 * the app's texts.
 */
public abstract class BaseShareModel implements ShareContent {

    public abstract String getFeedTitle();

    public abstract boolean isGif();

    public abstract byte[] getThumbBytes();

    public abstract String getThumbPath();

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public String getShareUrl() {
        return null;
    }

    @Override
    public boolean isShareEnabled() {
        return true;
    }

    @Override
    public boolean isImageShare() {
        return true;
    }

    @Override
    public byte[] getThumbData() {
        return getThumbBytes();
    }

    @Override
    public long getShareId() {
        return 0;
    }

    @Override
    public String getTitle() {
        return getMainTitle();
    }

    @Override
    public String getText() {
        return getMainTitle();
    }

    @Override
    public String getDescription() {
        return getSubTitle();
    }

    @Override
    public byte[] getImageData() {
        // Null here makes WeixinChannel send the picture by its path, and AppChannel attach it as
        // EXTRA_STREAM when the path is a file.
        return null;
    }

    @Override
    public String getImageUrl() {
        return getThumbUrl();
    }

    @Override
    public String getImagePath() {
        // The local picture path comes from getFeedTitle.
        return getFeedTitle();
    }
}
