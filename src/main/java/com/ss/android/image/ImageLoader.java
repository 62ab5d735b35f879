package com.ss.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.util.ImageCache;
import com.ss.android.download.load.BitmapCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads images into ImageViews: from the memory cache, else from the image's file in the disk cache
 * (ImageConfig's folders), else downloaded through the app's HTTP layer (ImageDownloader); the file is
 * decoded off the main thread to fit the loader's size and set on the view on the main thread. While
 * the image is loading the view shows the placeholder resource.
 * <p>
 * This loader binds avatars and icons by url: square images of the given size, with rounded corners
 * (radius) or cut to a circle.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    /** The largest image file downloaded. */
    static final int MAX_DOWNLOAD_BYTES = 20 * 1024 * 1024;

    protected final Context context;
    protected final ImageCache cancelToken;
    protected final ImageConfig imageConfig;
    protected final int placeholderResId;
    protected final int maxWidth;
    protected final int maxHeight;
    private final boolean circle;
    private final int cornerRadius;
    private final boolean allowNetwork;
    private final int retryCount;

    private final BitmapCache<String, Bitmap> memoryCache;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The key each bound view waits for: a result for another key is not set on it. */
    private final Map<ImageView, String> boundKeys = new WeakHashMap<>();
    /** Loads asked for while paused; they start on resume. */
    private final List<Runnable> pending = new ArrayList<>();
    private boolean paused;
    /** While paused, the files of new loads are still downloaded (decoding waits for resume). */
    private volatile boolean preloadEnabled;
    private volatile boolean stopped;

    /**
     * @param placeholderResId shown while loading and when the load fails (0: none)
     * @param cancelToken      the screen's cancel token handed to every download (may be null)
     * @param imageConfig      where image files are kept
     * @param size             width and height the images are decoded to
     * @param circle           cut the images to a circle
     * @param cornerRadius     else round their corners by this radius (0: square)
     * @param allowNetwork     download images that are not on disk yet
     */
    public ImageLoader(int placeholderResId, ImageCache cancelToken, ImageConfig imageConfig, int size, boolean circle,
                       int cornerRadius, boolean allowNetwork) {
        this(null, cancelToken, imageConfig, 1, 2, 1, size, size, placeholderResId, circle, cornerRadius, allowNetwork);
    }

    protected ImageLoader(Context context, ImageCache cancelToken, ImageConfig imageConfig, int queueSize,
                          int threadCount, int retryCount, int maxWidth, int maxHeight, int placeholderResId,
                          boolean circle, int cornerRadius, boolean allowNetwork) {
        if (context == null && imageConfig != null) {
            context = imageConfig.context;
        }
        this.context = context != null ? context.getApplicationContext() : null;
        this.cancelToken = cancelToken;
        this.imageConfig = imageConfig;
        this.placeholderResId = placeholderResId;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.circle = circle;
        this.cornerRadius = cornerRadius;
        this.allowNetwork = allowNetwork;
        this.retryCount = Math.max(1, retryCount);
        this.memoryCache = new BitmapCache<>(Math.max(16, queueSize * 4));
        int threads = Math.max(1, threadCount);
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        this.executor = pool;
    }

    /** Binds the avatar at the url to the view. */
    public void bindAvatar(ImageView view, String url) {
        bindImage(view, url);
    }

    /** Binds the avatar at the url to the view. */
    public void loadAvatar(ImageView view, String url) {
        bindImage(view, url);
    }

    /** Binds the image at the url to the view. */
    public void loadImage(ImageView view, String url) {
        bindImage(view, url);
    }

    /** Binds the image at the url to the view (its key is the url's). */
    public void bindImage(ImageView view, String url) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            unbindImage(view);
            return;
        }
        ImageInfo info = new ImageInfo(url, url);
        bind(view, info.mKey, info, allowNetwork);
    }

    /** Forgets the view's load and shows the placeholder. */
    public void unbindImage(ImageView view) {
        if (view == null) {
            return;
        }
        synchronized (boundKeys) {
            boundKeys.remove(view);
        }
        showPlaceholder(view);
    }

    /** Holds new loads until resume (while a list scrolls or the screen is hidden). */
    public void pause() {
        synchronized (pending) {
            paused = true;
        }
    }

    /** Starts the loads held while paused. */
    public void resume() {
        List<Runnable> run;
        synchronized (pending) {
            paused = false;
            stopped = false;
            run = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : run) {
            submit(r);
        }
    }

    /** Drops the loads not started yet; loads under way deliver nothing. */
    public void stop() {
        stopped = true;
        synchronized (pending) {
            pending.clear();
        }
        if (executor instanceof ThreadPoolExecutor) {
            ((ThreadPoolExecutor) executor).getQueue().clear();
        }
    }

    /** Stops and lets go of the threads and the memory cache; the loader is not used again. */
    public void destroy() {
        stop();
        executor.shutdownNow();
        memoryCache.clear();
        synchronized (boundKeys) {
            boundKeys.clear();
        }
    }

    /** The decoded image of the key in memory, or null. */
    protected Bitmap getCachedBitmap(String key) {
        return key == null ? null : memoryCache.get(key);
    }

    /**
     * Binds the image to the view: at once from memory, else loaded in the background.
     *
     * @return whether the image was set from memory
     */
    protected boolean bind(final ImageView view, final String key, final ImageInfo info, final boolean network) {
        if (key == null) {
            unbindImage(view);
            return false;
        }
        synchronized (boundKeys) {
            boundKeys.put(view, key);
        }
        Bitmap cached = memoryCache.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            onImageBound(view, info, cached);
            return true;
        }
        showPlaceholder(view);
        final Runnable load = new Runnable() {
            @Override
            public void run() {
                if (stopped || !isBoundTo(view, key)) {
                    return;
                }
                final Bitmap bitmap = load(key, info, network);
                if (bitmap != null) {
                    memoryCache.put(key, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stopped || !isBoundTo(view, key)) {
                            return;
                        }
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                            onImageBound(view, info, bitmap);
                        } else {
                            showPlaceholder(view);
                        }
                    }
                });
            }
        };
        boolean held;
        synchronized (pending) {
            held = paused;
        }
        if (held && preloadEnabled && network && !executor.isShutdown()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (!stopped) {
                        fetchFile(key, info, true, null);
                    }
                }
            });
        }
        submit(load);
        return false;
    }

    /** Whether the files of loads held while paused are downloaded ahead. */
    public void setPreloadEnabled(boolean enabled) {
        this.preloadEnabled = enabled;
    }

    /** Runs the work on a loader thread (held while paused). */
    protected void runInBackground(Runnable work) {
        submit(work);
    }

    private void submit(Runnable load) {
        synchronized (pending) {
            if (paused) {
                pending.add(load);
                return;
            }
        }
        if (!executor.isShutdown()) {
            executor.execute(load);
        }
    }

    private boolean isBoundTo(ImageView view, String key) {
        synchronized (boundKeys) {
            return key.equals(boundKeys.get(view));
        }
    }

    /** Called on the main thread once the image is set on the view. */
    protected void onImageBound(ImageView view, ImageInfo info, Bitmap bitmap) {
    }

    protected void showPlaceholder(ImageView view) {
        if (placeholderResId > 0) {
            view.setImageResource(placeholderResId);
        } else {
            view.setImageDrawable(null);
        }
    }

    /** The image's file on disk (external cache, else internal), or null when it is on neither. */
    protected File findFile(String key) {
        if (imageConfig == null || key == null) {
            return null;
        }
        File file = new File(imageConfig.getImagePath(key));
        if (file.isFile()) {
            return file;
        }
        file = new File(imageConfig.getInternalImagePath(key));
        return file.isFile() ? file : null;
    }

    /**
     * The image's file, downloaded first when it is not on disk and network is allowed; null when it
     * can't be had.
     */
    protected File fetchFile(String key, ImageInfo info, boolean network, Object progress) {
        File file = findFile(key);
        if (file != null || !network || imageConfig == null) {
            return file;
        }
        for (int i = 0; i < retryCount && file == null; i++) {
            if (stopped || (cancelToken != null && cancelToken.isCancelled())) {
                return null;
            }
            if (ImageDownloader.downloadImage(context, MAX_DOWNLOAD_BYTES, info.mUri, info.mUrlList,
                    imageConfig.getImageDir(key), imageConfig.getInternalImageDir(key),
                    imageConfig.getImageName(key), progress, key, cancelToken)) {
                file = findFile(key);
            }
        }
        return file;
    }

    /** Runs on a loader thread: the image's bitmap, decoded to fit and shaped, or null. */
    protected Bitmap load(String key, ImageInfo info, boolean network) {
        File file = fetchFile(key, info, network, null);
        if (file == null) {
            return null;
        }
        try {
            return shape(decode(file.getAbsolutePath(), maxWidth, maxHeight));
        } catch (Throwable t) {
            Logger.w(TAG, "decode " + key + " failed: " + t);
            return null;
        }
    }

    /** Decodes the file, sampled down by powers of two while it is over twice the size asked. */
    static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (width > 0 || height > 0) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int sample = 1;
            while ((width > 0 && opts.outWidth / (sample * 2) >= width)
                    || (height > 0 && opts.outHeight / (sample * 2) >= height)) {
                sample *= 2;
            }
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(path, opts);
    }

    /** Cuts the bitmap to a circle or rounds its corners, as the loader was made. */
    private Bitmap shape(Bitmap source) {
        if (source == null || (!circle && cornerRadius <= 0)) {
            return source;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        if (circle) {
            canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
        } else {
            canvas.drawRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, paint);
        }
        return out;
    }
}
