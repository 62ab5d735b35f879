package com.ss.android.share.core.model;

/**
 * What a share sends: the link, its texts and its pictures.
 */
public interface ShareModel {
    String getShareUrl();

    boolean isShareEnabled();

    boolean isImageShare();

    byte[] getThumbData();

    long getShareId();

    String getTitle();

    String getText();

    String getDescription();

    byte[] getImageData();

    String getImageUrl();

    String getImagePath();

    String getThumbUrl();
}
