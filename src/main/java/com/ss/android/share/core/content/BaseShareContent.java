package com.ss.android.share.core.content;

/**
 * Share content of a page: the text is the title, the main/sub titles are title and
 * description. Contents name some values twice (description / desc, thumb data / thumbnail
 * bytes, image path / thumbnail path, thumb URL / thumbnail URL, id / item id, share URL /
 * target URL); a subclass gives one of each pair and the other answers the same.
 */
public abstract class BaseShareContent implements ShareContent {

    public long getItemId() {
        return 0;
    }

    @Override
    public long getId() {
        return getItemId();
    }

    @Override
    public long getShareId() {
        return getId();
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
    public String getDescription() {
        return getDesc();
    }

    public String getDesc() {
        return null;
    }

    @Override
    public byte[] getThumbData() {
        return getThumbnailBytes();
    }

    public byte[] getThumbnailBytes() {
        return null;
    }

    @Override
    public String getImagePath() {
        return getThumbnailPath();
    }

    public String getThumbnailPath() {
        return null;
    }

    @Override
    public String getThumbUrl() {
        return getThumbnailUrl();
    }

    public String getThumbnailUrl() {
        return getImageUrl();
    }

    @Override
    public byte[] getImageData() {
        return null;
    }
}
