package com.ss.android.image;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.util.ImageCache;
import com.ss.android.common.util.NetworkUtils;

import java.io.File;
import java.util.List;

/**
 * Downloads an image file through the app's HTTP layer (NetworkUtils), trying the image's urls one
 * after another.
 */
public class ImageDownloader {
    private static final String TAG = "ImageDownloader";
    /** At most this many urls of one image are tried. */
    private static final int MAX_TRIES = 3;

    /**
     * Downloads the image (uri, or the urls of urlList) into dir/fileName; when that folder can't be
     * written, into internalDir/fileName.
     *
     * @param checker a DownloadChecker or ProgressCallback (com.ss.android.common.util) handed to the download, or null
     * @param cancel  the screen's cancel token: once cancelled the download stops and fails
     * @return whether the file was written
     */
    public static boolean downloadImage(Context context, int maxBytes, String uri, String urlList, String dir,
                                        String internalDir, String fileName, Object checker, String key,
                                        ImageCache cancel) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        List<ImageUrlInfo> urls = ImageInfo.extractImageUrlList(uri, urlList);
        String folder = dir;
        if (TextUtils.isEmpty(folder) || !canWrite(folder)) {
            folder = internalDir;
        }
        if (TextUtils.isEmpty(folder)) {
            return false;
        }
        int tries = 0;
        for (ImageUrlInfo info : urls) {
            if (info == null || TextUtils.isEmpty(info.url)) {
                continue;
            }
            if (cancel != null && cancel.isCancelled()) {
                return false;
            }
            if (++tries > MAX_TRIES) {
                break;
            }
            try {
                if (NetworkUtils.downloadFile(maxBytes, info.url, folder, fileName, fileName + ".tmp", checker, key,
                        cancel, info.extra, null, null)) {
                    return true;
                }
            } catch (Throwable t) {
                Logger.w(TAG, "download " + info.url + " failed: " + t);
            }
        }
        return false;
    }

    private static boolean canWrite(String dir) {
        File folder = new File(dir);
        return (folder.isDirectory() || folder.mkdirs()) && folder.canWrite();
    }
}
