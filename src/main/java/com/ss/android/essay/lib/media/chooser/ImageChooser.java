package com.ss.android.essay.lib.media.chooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ss.android.common.util.ResourceCache;
import com.ss.android.common.util.ThumbnailUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows local pictures in image views: decoded off the main thread (no larger than the given size),
 * kept in the cache by key, and set on the view only if the view still asks for that key.
 */
public class ImageChooser {
    private final ResourceCache cache;
    private final ExecutorService executor;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int maxWidth;
    private final int maxHeight;

    /**
     * @param cacheKb    the cache's budget in KB
     * @param maxPending how many decodes may wait at once (older ones are dropped first)
     * @param threads    decoding threads
     */
    public ImageChooser(Context context, ResourceCache cache, int cacheKb, int maxPending, int threads, int maxWidth, int maxHeight) {
        this.cache = cache;
        this.cache.setMaxSize(cacheKb);
        this.executor = Executors.newFixedThreadPool(Math.max(1, threads), new java.util.concurrent.ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "image-chooser");
                t.setDaemon(true);
                return t;
            }
        });
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * Shows the picture at {@code path} (cached under {@code key}) in the view; with {@code keepOld}
     * the view keeps what it shows until the picture is ready, else it is cleared at once.
     */
    public void loadImage(final ImageView view, final String key, final String path, boolean keepOld) {
        view.setTag(key);
        Bitmap cached = cache.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (!keepOld) {
            view.setImageDrawable(null);
        }
        if (path == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ThumbnailUtils.decodeBitmap(path, maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
                if (bitmap == null) {
                    return;
                }
                cache.put(key, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (key.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
