package com.ss.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ss.android.common.util.ImageCache;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ProgressCallback;
import com.ss.android.essay.basemodel.essay.feed.data.VideoInfo;
import com.ss.android.essay.baseview.feed.media.ImageLoadable.ImageLoadCallback;

import java.io.File;

/**
 * The loader of a list's content pictures (feed, detail, comments, messages): binds ImageInfo images
 * to views, decoded to fit maxWidth x maxHeight, and fetches the files of GIF videos for playing.
 * <p>
 * Listeners: the load callback (setLoadCallback / addCallback) hears of each view bound
 * (onImageBound) and each image set (onImageLoaded) while the switches allow; the image callback
 * (setImageCallback) hears the progress and end of loadVideo.
 */
public class ImageLoadOptions extends ImageLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageLoadCallback loadCallback;
    private volatile ImageLoadCallback imageCallback;

    public ImageLoadOptions(Context context, ImageCache imageCache, int queueSize, int threadCount, int retryCount,
                            ImageConfig imageConfig, int maxWidth, int maxHeight) {
        this(context, imageCache, queueSize, threadCount, retryCount, imageConfig, maxWidth, maxHeight, 0, true);
    }

    /**
     * @param placeholderRes shown while loading (0 or less: none)
     * @param allowNetwork   download pictures that are not on disk yet
     */
    public ImageLoadOptions(Context context, ImageCache imageCache, int queueSize, int threadCount, int retryCount,
                            ImageConfig imageConfig, int maxWidth, int maxHeight, int placeholderRes,
                            boolean allowNetwork) {
        super(context, imageCache, imageConfig, queueSize, threadCount, retryCount, maxWidth, maxHeight,
                placeholderRes, false, 0, allowNetwork);
    }

    /**
     * Binds the picture to the view. A download is made while a network is up; forceNetwork tries it
     * even when none is reported.
     */
    public void bindImage(ImageView view, ImageInfo info, boolean forceNetwork) {
        if (view == null) {
            return;
        }
        if (info == null || info.mKey == null) {
            unbindImage(view);
            return;
        }
        if (isBindCallbackEnabled()) {
            notifyImageBound(info.mKey, view, info.mUri);
        }
        bind(view, info.mKey, info, mayDownload(forceNetwork));
    }

    /**
     * Binds the picture at the url to the view, cached under the key (null: the url's own key).
     */
    public void bindImage(ImageView view, String url, String key) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            unbindImage(view);
            return;
        }
        ImageInfo info = new ImageInfo(url, url);
        String cacheKey = key != null ? key : info.mKey;
        if (isBindCallbackEnabled()) {
            notifyImageBound(cacheKey, view, url);
        }
        bind(view, cacheKey, info, mayDownload(false));
    }

    /**
     * Binds the picture of the key when it is cached (in memory, or its file on disk), without
     * downloading.
     *
     * @return whether it was cached (false: the view is left as it is)
     */
    public boolean bindCachedImage(ImageView view, String key) {
        if (view == null || TextUtils.isEmpty(key)) {
            return false;
        }
        if (getCachedBitmap(key) == null && findFile(key) == null) {
            return false;
        }
        bind(view, key, new ImageInfo(null, null), false);
        return true;
    }

    /**
     * Fetches the file of the (GIF) video to disk in the background, telling the image callback its
     * progress (onLoadProgress, in percent) and its end (onLoadComplete with the file's path, or null
     * when it failed).
     */
    public void loadVideo(final ImageView view, final VideoInfo video, final boolean forceNetwork) {
        if (video == null || TextUtils.isEmpty(video.mKey)) {
            return;
        }
        final ImageInfo info = new ImageInfo(null, toUrlList(video));
        final String key = video.mKey;
        runInBackground(new Runnable() {
            @Override
            public void run() {
                File file = fetchFile(key, info, mayDownload(forceNetwork), new ProgressCallback() {
                    @Override
                    public void onProgress(final int percent, Object path) {
                        if (percent >= 100) {
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoadCallback callback = imageCallback;
                                if (callback != null) {
                                    callback.onLoadProgress(view, key, percent);
                                }
                            }
                        });
                    }
                });
                final String path = file != null ? file.getAbsolutePath() : null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoadCallback callback = imageCallback;
                        if (callback != null) {
                            callback.onLoadComplete(key, view, path);
                        }
                    }
                });
            }
        });
    }

    /** The video's urls as the JSON list ImageInfo reads. */
    private static String toUrlList(VideoInfo video) {
        org.json.JSONArray urls = new org.json.JSONArray();
        if (video.mUrlList != null) {
            for (String url : video.mUrlList) {
                urls.put(url);
            }
        }
        if (urls.length() == 0 && !TextUtils.isEmpty(video.mDownLoadUrl)) {
            urls.put(video.mDownLoadUrl);
        }
        return urls.toString();
    }

    private boolean mayDownload(boolean forceNetwork) {
        return forceNetwork || context == null || NetworkUtils.isNetworkAvailable(context);
    }

    /** Starts (again) the loads of a screen that shows. */
    public void start() {
        resume();
    }

    /** Ends the loader with the screen. */
    public void release() {
        destroy();
    }

    @Override
    protected void onImageBound(ImageView view, ImageInfo info, Bitmap bitmap) {
        if (isLoadCallbackEnabled()) {
            notifyImageLoaded(view, info.mUri, 0);
        }
    }

    public void setImageCallback(ImageLoadCallback callback) {
        this.imageCallback = callback;
    }

    public void setLoadCallback(ImageLoadCallback callback) {
        addCallback(callback);
    }

    public void addCallback(ImageLoadCallback callback) {
        this.loadCallback = callback;
    }

    public void removeCallback(ImageLoadCallback callback) {
        if (this.loadCallback == callback) {
            this.loadCallback = null;
        }
    }

    /** Whether onImageLoaded is told (off unless a subclass turns it on). */
    public boolean isLoadCallbackEnabled() {
        return false;
    }

    /** Whether onImageBound is told (off unless a subclass turns it on). */
    public boolean isBindCallbackEnabled() {
        return false;
    }

    public void notifyImageLoaded(ImageView imageView, String url, int position) {
        ImageLoadCallback callback = loadCallback;
        if (callback != null) {
            callback.onImageLoaded(imageView, url, position);
        }
    }

    public void notifyImageBound(String key, ImageView imageView, String url) {
        ImageLoadCallback callback = loadCallback;
        if (callback != null) {
            callback.onImageBound(key, imageView, url);
        }
    }
}
