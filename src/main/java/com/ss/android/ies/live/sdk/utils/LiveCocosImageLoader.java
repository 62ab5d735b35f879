package com.ss.android.ies.live.sdk.utils;

import com.bytedance.common.utility.DigestUtils;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.download.HttpDownloader;
import com.ss.ugc.live.cocos2dx.imageloader.IImageLoader;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads the images the effects engine asks for (avatars, gift icons) into the app's cache, one file
 * per url, and tells the engine where each is once it is there.
 */
public class LiveCocosImageLoader implements IImageLoader {
    private static final LiveCocosImageLoader INSTANCE = new LiveCocosImageLoader();

    /** Urls being downloaded, so a url asked for twice is fetched once. */
    private final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());

    public static LiveCocosImageLoader getInstance() {
        return INSTANCE;
    }

    @Override
    public void downLoadImage(final String url) {
        if (url == null || isImageLoaded(url) || !loading.add(url)) {
            return;
        }
        final File target = new File(getImageDownloadFilePath(url));
        final File partial = new File(target.getPath() + ".download");
        HttpDownloader.download(url, partial.getPath(), new HttpDownloader.DownloadCallback() {
            @Override
            public void onSuccess(String u) {
                partial.renameTo(target);
                loading.remove(url);
            }

            @Override
            public void onProgress(String u, int progress) {
            }

            @Override
            public void onError(String u, Exception e) {
                partial.delete();
                loading.remove(url);
            }
        });
    }

    @Override
    public String getImageDownloadFilePath(String url) {
        File dir = new File(LiveSDKContext.inst().getContext().getCacheDir(), "live_cocos_images");
        dir.mkdirs();
        return new File(dir, DigestUtils.digest(url)).getPath();
    }

    @Override
    public boolean isImageLoaded(String url) {
        return url != null && new File(getImageDownloadFilePath(url)).isFile();
    }
}
