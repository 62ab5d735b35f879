/* Stand-in for the Umeng ad SDK (com.umeng.newxp, not served): no ad network is reached, so no ad ever arrives. */
package com.umeng.newxp.view.handler.utils;

import android.content.Context;

/** The SDK's image loader for ad pictures (no pictures arrive, so it loads none). */
public class ImageFetcher {
    private final Context context;
    private final int imageSize;
    private boolean fadeIn = true;
    private ImageCache.ImageCacheParams cacheParams;

    public ImageFetcher(Context context, int imageSize) {
        this.context = context;
        this.imageSize = imageSize;
    }

    public void setImageFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public void addImageCache(ImageCache.ImageCacheParams params) {
        cacheParams = params;
    }
}
