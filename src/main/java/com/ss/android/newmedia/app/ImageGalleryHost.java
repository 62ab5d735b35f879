package com.ss.android.newmedia.app;

import com.ss.android.image.ImageInfo;

import java.util.List;

/** A screen that can show a page's images full size, starting at the given one. */
public interface ImageGalleryHost {
    void showLargeImages(List<ImageInfo> images, int index);
}
