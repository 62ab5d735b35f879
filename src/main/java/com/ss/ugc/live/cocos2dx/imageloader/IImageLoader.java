/*
 * Declares URL-keyed image handling: start a download, check whether the image is loaded, and get
 * its local file path.
 */
package com.ss.ugc.live.cocos2dx.imageloader;

public interface IImageLoader {
    void downLoadImage(String url);

    String getImageDownloadFilePath(String url);

    boolean isImageLoaded(String url);
}
