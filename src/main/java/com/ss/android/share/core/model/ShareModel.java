package com.ss.android.share.core.model;

/**
 * What a share sends: the link, its texts and its pictures. Models name some values twice
 * (share URL / target URL, image data / image bytes, title / share title, text / content); an
 * implementor gives one of each pair and the other answers the same.
 */
public interface ShareModel {
    default String getShareUrl() {
        return getTargetUrl();
    }

    default String getTargetUrl() {
        return getShareUrl();
    }

    default boolean isShareEnabled() {
        return true;
    }

    default boolean isImageShare() {
        return false;
    }

    default byte[] getThumbData() {
        return getImageData();
    }

    default long getShareId() {
        return 0;
    }

    default long getUserId() {
        return 0;
    }

    String getTitle();

    default String getShareTitle() {
        return getTitle();
    }

    String getText();

    default String getContent() {
        return getText();
    }

    String getDescription();

    default byte[] getImageData() {
        return getImageBytes();
    }

    default byte[] getImageBytes() {
        return getImageData();
    }

    default String getImageUrl() {
        return null;
    }

    default String getImagePath() {
        return null;
    }

    default String getThumbUrl() {
        return getImageUrl();
    }
}
