/*
 * Each load call starts its own thread that runs fetch, then posts the outcome to the main thread:
 * the target on a bitmap, the failure listener on null. Loads are neither queued nor merged. The
 * ImageConfig maps an image's key to the cache folder, file name and full path. onDestroy sets the
 * flag that stops new loads, ends the url loop and drops pending results, and it also cancels the
 * shared ImageCache token; onResume and onStop only flip the flag that isPaused reports.
 */
package com.ss.android.newmedia.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.common.util.ImageCache;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.image.ImageConfig;
import com.ss.android.image.ImageInfo;
import com.ss.android.image.ImageUrlInfo;

import java.io.File;
import java.util.List;

/**
 * Loads the images that a preview dialog shows: from the image cache folder when already there,
 * else downloaded from the image's urls into it, off the main thread; the bitmap goes to the target.
 */
public class ImagePreviewManager {
    /** Receives a loaded image. */
    public interface Target {
        void onImageLoaded(ImageInfo info, Bitmap bitmap);
    }

    /** Told when an image could not be had. */
    public interface FailureListener {
        void onImageFailed(ImageInfo info);
    }

    /**
     * Size cap of 10 MiB handed to each download.
     */
    private static final int MAX_BYTES = 10 * 1024 * 1024;

    private final Context context;
    private final ImageCache cancel;
    private final ImageConfig config;
    private final Target target;
    private final FailureListener failureListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because they are set on the main thread and read on loader threads.
     */
    private volatile boolean paused;
    private volatile boolean destroyed;

    public ImagePreviewManager(Context context, ImageCache cancel, ImageConfig config, Target target,
                               FailureListener failureListener) {
        this.context = context;
        this.cancel = cancel;
        this.config = config;
        this.target = target;
        this.failureListener = failureListener;
    }

    public void load(final ImageInfo info) {
        if (info == null || destroyed) {
            return;
        }
        new Thread("image-preview") {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(info);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, since destroy may have come during the
                        // download.
                        if (destroyed) {
                            return;
                        }
                        if (bitmap != null) {
                            target.onImageLoaded(info, bitmap);
                        } else if (failureListener != null) {
                            failureListener.onImageFailed(info);
                        }
                    }
                });
            }
        }.start();
    }

    Bitmap fetch(ImageInfo info) {
        String key = info.mKey;
        String dir = config.getImageDir(key);
        String name = config.getImageName(key);
        File file = new File(config.getImagePath(key));
        // An image already in the cache folder skips the network entirely.
        if (!file.isFile()) {
            List<ImageUrlInfo> urls = ImageInfo.extractImageUrlList(info.mUri, info.mUrlList);
            for (ImageUrlInfo url : urls) {
                // Checked before each url, so a destroy or cancel stops between downloads.
                if (destroyed || (cancel != null && cancel.isCancelled())) {
                    return null;
                }
                try {
                    // True means this url delivered the file and ends the loop; false or an
                    // exception moves on to the next url.
                    if (NetworkUtils.downloadFile(MAX_BYTES, url.url, dir, name, name + ".tmp", null, key,
                            cancel, null, null, null)) {
                        break;
                    }
                } catch (Exception ignored) {
                    // try the next url
                }
            }
        }
        // Re-checks the file because every url may have failed; it is decoded at full size, and a
        // null decode is reported as a failure.
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public void onResume() {
        paused = false;
    }

    public void onStop() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    public void onDestroy() {
        // The flag is set first so that running threads stop and queued results are dropped.
        destroyed = true;
        if (cancel != null) {
            cancel.cancel();
        }
        mainHandler.removeCallbacksAndMessages(null);
    }
}
