package com.ss.android.share.core.model;

import com.ss.android.share.core.handler.ShareCallback;

/**
 * A share model that sends a link with text: subclasses give the link and texts; sharing is on,
 * and it is an image share only when it has image data or a path but no link.
 */
public abstract class BaseShareModel implements ShareCallback {

    @Override
    public boolean isShareEnabled() {
        return true;
    }

    @Override
    public boolean isImageShare() {
        return (getShareUrl() == null || getShareUrl().length() == 0)
                && (getImageData() != null || getImagePath() != null);
    }

    @Override
    public long getShareId() {
        return 0;
    }

    @Override
    public String getText() {
        return getTitle();
    }

    @Override
    public byte[] getImageData() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return getThumbUrl();
    }

    @Override
    public String getImagePath() {
        return null;
    }

    @Override
    public byte[] getThumbData() {
        return null;
    }

    @Override
    public String getThumbUrl() {
        return null;
    }
}
