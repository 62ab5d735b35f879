package com.ss.android.share.sdk.model;

import com.ss.android.share.core.content.ShareContent;

/**
 * Share content built from fixed texts. Its getTitle holds the link (subclasses pass the share
 * URL there), the text is the main title and the description the sub title.
 */
public abstract class SimpleShareModel implements ShareContent {

    public abstract boolean isVideo();

    public abstract byte[] getThumbBytes();

    public abstract String getThumbPath();

    public boolean useCustomWeixinStyle() {
        return false;
    }

    public boolean showShareNotice() {
        return false;
    }

    public String getSource() {
        return null;
    }

    public long getGroupId() {
        return 0;
    }

    @Override
    public long getId() {
        return getGroupId();
    }

    @Override
    public String getShareUrl() {
        return getTitle();
    }

    @Override
    public boolean isShareEnabled() {
        return true;
    }

    @Override
    public boolean isImageShare() {
        return false;
    }

    @Override
    public long getShareId() {
        return getGroupId();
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
        return getThumbBytes();
    }

    @Override
    public String getImageUrl() {
        return getThumbUrl();
    }

    @Override
    public String getImagePath() {
        return getThumbPath();
    }
}
