package com.ss.android.share.core.content;

/**
 * Share content for a page with a target URL: the share URL is the target URL, the text is the
 * title and the main/sub titles are title and description.
 */
public abstract class BaseShareContent implements ShareContent {

    public abstract String getTargetUrl();

    public long getItemId() {
        return 0;
    }

    @Override
    public String getShareUrl() {
        return getTargetUrl();
    }

    @Override
    public long getId() {
        return getItemId();
    }

    @Override
    public long getShareId() {
        return getItemId();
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
    public String getText() {
        return getTitle();
    }

    @Override
    public String getMainTitle() {
        return getTitle();
    }

    @Override
    public String getSubTitle() {
        return getDescription();
    }

    @Override
    public byte[] getImageData() {
        return null;
    }

    @Override
    public String getImagePath() {
        return null;
    }

    @Override
    public String getThumbUrl() {
        return getImageUrl();
    }
}
