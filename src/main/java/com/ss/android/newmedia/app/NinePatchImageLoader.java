/*
 * Loads badge images from disk or the network and binds them to views: a TextView gets the image
 * as a nine-patch background built from generated stretch data plus the badge count as text, and
 * an ImageView gets it as its bitmap. Binding runs on the main thread and checks the memory cache,
 * then the optional secondary cache; on a miss it queues the request under its key, and only the
 * first request for a key starts a background LoadTask. When that task ends, every request queued
 * for the key is taken out and delivered together. Each view's tag holds the key it last asked
 * for, so results for a view that has since been rebound are dropped.
 */
package com.ss.android.newmedia.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.ImageCache;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.download.load.BitmapCache;
import com.ss.android.download.load.ImageLoader;
import com.ss.android.image.ImageConfig;
import com.ss.android.image.ImageDownloader;
import com.ss.android.image.ImageInfo;
import com.ss.android.image.LoadImagePolicy;
import com.ss.android.sdk.data.Medal;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 9宫格勋章图片加载器，把勋章图片作为9宫格背景设置到TextView上
 */
public class NinePatchImageLoader implements WeakHandler.IHandler {

    private static final String TAG = "SimpleNinePatchTextViewLoader";

    /**
     * Consulted by PatchProxy.isSupport at the top of each method to decide whether the call is
     * forwarded instead of running the body.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Called at most once per request: true when the image came from a cache or was applied, false
     * for a null key, a failed load or a failed nine-patch; requests whose view is gone or
     * retagged get no call.
     */
    public static interface ResultListener {
        void onResult(BindRequest request, boolean isNinePatchLoaded);
    }

    /**
     * The only constructor marks success, so failures reach delivery as a null LoadResult; a
     * LoadResult can still carry a null bitmap when decoding failed.
     */
    private static class LoadResult {
        public final Bitmap bitmap;
        public final String message;
        public final boolean success;

        public LoadResult(Bitmap bitmap) {
            this.success = true;
            this.bitmap = bitmap;
            this.message = null;
        }
    }

    /**
     * The view is held weakly so a pending load does not keep it alive; a cleared reference makes
     * delivery skip the request.
     */
    public static class BindRequest {
        public ImageInfo info;
        public boolean allowNetwork;
        public Medal medal;
        public WeakReference<View> target;

        public BindRequest(ImageInfo info, boolean allowNetwork, View target, Medal medal) {
            this.info = info;
            this.target = new WeakReference<View>(target);
            this.allowNetwork = allowNetwork;
            this.medal = medal;
        }
    }

    /**
     * Reads the serialized chunk layout that buildNinePatchChunk writes: four count bytes, two
     * skipped ints, four padding ints, one skipped int, then the x divs, y divs and colors as ints
     * in native byte order.
     */
    public static class NinePatchChunk {
        public static ChangeQuickRedirect patchRedirect;
        public final Rect padding = new Rect();
        public int[] xStretch;
        public int[] yStretch;
        public int[] colors;

        /**
         * Fills the whole array from consecutive ints, multiplying each by scale and adding 0.5
         * before truncating; e.g. 31 at scale 1.5 gives 46.5 + 0.5, stored as 47.
         */
        private static void readScaledInts(int[] array, ByteBuffer buffer, float scale) {
            if (PatchProxy.isSupport(new Object[] { array, buffer, new Float(scale) },
                    null,
                    patchRedirect,
                    true,
                    11763,
                    new Class[] { int[].class, ByteBuffer.class, Float.TYPE },
                    Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[] { array, buffer, new Float(scale) },
                        null,
                        patchRedirect,
                        true,
                        11763,
                        new Class[] { int[].class, ByteBuffer.class, Float.TYPE },
                        Void.TYPE);
            } else {
                for (int i = 0, n = array.length; i < n; i++) {
                    array[i] = (int) (buffer.getInt() * scale + 0.5);
                }
            }
        }

        /**
         * Divs come as start/end pairs, so a count of zero or any odd count throws; e.g. 2 and 4
         * pass, 0 and 3 throw.
         */
        private static void checkPatchSize(int size) {
            if (PatchProxy.isSupport(new Object[] { new Integer(size) },
                    null,
                    patchRedirect,
                    true,
                    11764,
                    new Class[] { Integer.TYPE },
                    Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[] { new Integer(size) },
                        null,
                        patchRedirect,
                        true,
                        11764,
                        new Class[] { Integer.TYPE },
                        Void.TYPE);
            } else if (size == 0 || (size & 0x01) != 0) {
                throw new RuntimeException("invalid nine-patch: " + size);
            }
        }

        /**
         * Returns null when the first byte is zero, and throws through checkPatchSize on a bad div
         * count. Padding is truncated after scaling while divs go through readScaledInts;
         * applyNinePatch passes scale 1, so the values come back as written.
         */
        public static NinePatchChunk parse(byte[] data, float scale) {
            if (PatchProxy.isSupport(new Object[] { data, new Float(scale) },
                    null,
                    patchRedirect,
                    true,
                    11765,
                    new Class[] { byte[].class, Float.TYPE },
                    NinePatchChunk.class)) {
                return (NinePatchChunk) PatchProxy.accessDispatch(new Object[] { data, new Float(scale) },
                        null,
                        patchRedirect,
                        true,
                        11765,
                        new Class[] { byte[].class, Float.TYPE },
                        NinePatchChunk.class);
            } else {
                final ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
                if (buffer.get() == 0) {
                    return null; // is not nine patch
                }
                NinePatchChunk chunk = new NinePatchChunk();
                chunk.xStretch = new int[buffer.get()];
                chunk.yStretch = new int[buffer.get()];
                chunk.colors = new int[buffer.get()];

                // Only the two div counts are checked; the colors count is used as read.
                checkPatchSize(chunk.xStretch.length);
                checkPatchSize(chunk.yStretch.length);

                // skip 8 bytes
                buffer.getInt();
                buffer.getInt();

                // Padding is read as left, right, top, bottom, the same order buildNinePatchChunk
                // writes it.
                chunk.padding.left = (int) (buffer.getInt() * scale);
                chunk.padding.right = (int) (buffer.getInt() * scale);
                chunk.padding.top = (int) (buffer.getInt() * scale);
                chunk.padding.bottom = (int) (buffer.getInt() * scale);

                // skip 4 bytes
                buffer.getInt();

                readScaledInts(chunk.xStretch, buffer, scale);
                readScaledInts(chunk.yStretch, buffer, scale);
                readScaledInts(chunk.colors, buffer, scale);

                return chunk;
            }
        }
    }

    /**
     * Application context, so the loader does not hold on to the caller's Activity.
     */
    final Context context;
    final Resources resources;
    final ImageCache downloadHelper;
    final ImageConfig pathBuilder;
    /**
     * Null unless assigned elsewhere; when set, it is read after a memory-cache miss and written
     * together with the memory cache.
     */
    ImageLoader<String, Bitmap> secondaryCache = null;
    BitmapCache<String, Bitmap> memoryCache;
    /**
     * Set to ALWAYS by the constructor, which lets loadBitmap download on any connected network
     * type.
     */
    LoadImagePolicy loadPolicy;
    private ResultListener listener;
    final WeakHandler handler;
    final Object lock = new Object();
    /**
     * Maps a key to every request waiting on the single load running for it; the presence of a key
     * means a LoadTask is in flight. Only touched by the synchronized enqueueRequest and
     * removePendingRequests.
     */
    private final Map<String, List<BindRequest>> pendingRequests = new HashMap<>();
    /**
     * While false, binding returns before tagging the view and delivery returns without notifying
     * anyone.
     */
    boolean enabled = true;

    public NinePatchImageLoader(Context context, ImageCache downloadHelper, ImageConfig pathBuilder,
            int cacheSize) {
        this.handler = new WeakHandler(Looper.getMainLooper(), this);
        this.context = context.getApplicationContext();
        this.resources = this.context.getResources();
        this.downloadHelper = downloadHelper;
        this.pathBuilder = pathBuilder;
        this.loadPolicy = LoadImagePolicy.ALWAYS;
        this.memoryCache = new BitmapCache<>(cacheSize);
    }

    /**
     * Passes the url as both ImageInfo arguments with allowNetwork false, so any download depends
     * on Wi-Fi or the load policy.
     */
    public void bindTextView(TextView view, String url, Medal medal) {
        if (PatchProxy.isSupport(new Object[] { view, url, medal },
                this,
                patchRedirect,
                false,
                11644,
                new Class[] { TextView.class, String.class, Medal.class },
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { view, url, medal },
                    this,
                    patchRedirect,
                    false,
                    11644,
                    new Class[] { TextView.class, String.class, Medal.class },
                    Void.TYPE);
        } else {
            bindTextViewWithInfo(view,
                    new ImageInfo(url, url),
                    false,
                    medal);
        }
    }

    /**
     * Same shorthand as bindTextView, for an ImageView.
     */
    public void bindImageView(ImageView view, String url, Medal medal) {
        if (PatchProxy.isSupport(new Object[] { view, url, medal },
                this,
                patchRedirect,
                false,
                11645,
                new Class[] { ImageView.class, String.class, Medal.class },
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { view, url, medal },
                    this,
                    patchRedirect,
                    false,
                    11645,
                    new Class[] { ImageView.class, String.class, Medal.class },
                    Void.TYPE);
        } else {
            bindImageViewWithInfo(view, new ImageInfo(url, url), false, medal);
        }
    }

    /**
     * Must run on the main thread or it throws. The view is tagged with the key before any lookup,
     * so deliverResult can later tell whether the view still wants this image.
     */
    public void bindImageViewWithInfo(ImageView view, ImageInfo info, boolean allowNetwork, Medal medal) {
        if (PatchProxy.isSupport(new Object[] { view, info, new Byte(allowNetwork ? (byte) 1 : (byte) 0), medal },
                this,
                patchRedirect,
                false,
                11646,
                new Class[] { ImageView.class, ImageInfo.class, boolean.class, Medal.class },
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { view, info, new Byte(allowNetwork ? (byte) 1 : (byte) 0), medal },
                    this,
                    patchRedirect,
                    false,
                    11646,
                    new Class[] { ImageView.class, ImageInfo.class, boolean.class, Medal.class },
                    Void.TYPE);
        } else {
            if (!Looper.getMainLooper().getThread().equals(Thread.currentThread())) {
                throw new IllegalThreadStateException("call bindNinePatchTextView must in main thread");
            }
            if (!enabled || view == null || info == null) {
                return;
            }
            final BindRequest request = new BindRequest(info, allowNetwork, view, medal);
            final String key = info != null ? info.mKey : null;
            // A null key still overwrites the view's old tag, then reports failure at once.
            view.setTag(key);
            if (key == null) {
                notifyListener(request, false);
                return;
            }
            Bitmap bitmap = memoryCache.get(key);
            if (bitmap == null && secondaryCache != null) {
                bitmap = secondaryCache.get(key);
            }
            // A cached bitmap is shown only when medal is non-null, yet the listener receives true
            // either way.
            if (bitmap != null) {
                if (medal != null) {
                    view.setImageBitmap(bitmap);
                }
                notifyListener(request, true);
                return;
            }

            // Only the first request for a key starts a task; later ones join the pending list.
            // This path uses AsyncTask's default executor, while the TextView path uses the thread
            // pool.
            if (!enqueueRequest(request)) {
                new LoadTask(request).execute();
            }
        }
    }

    /**
     * Same flow as bindImageViewWithInfo, except that a cached bitmap is applied as a nine-patch
     * background with the medal's post count as text.
     */
    public void bindTextViewWithInfo(TextView view, ImageInfo info, boolean allowNetwork, Medal medal) {
        if (PatchProxy.isSupport(new Object[] { view, info, new Byte(allowNetwork ? (byte) 1 : (byte) 0), medal },
                this,
                patchRedirect,
                false,
                11647,
                new Class[] { TextView.class, ImageInfo.class, boolean.class, Medal.class },
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { view, info, new Byte(allowNetwork ? (byte) 1 : (byte) 0), medal },
                    this,
                    patchRedirect,
                    false,
                    11647,
                    new Class[] { TextView.class, ImageInfo.class, boolean.class, Medal.class },
                    Void.TYPE);
        } else {
            if (!Looper.getMainLooper().getThread().equals(Thread.currentThread())) {
                throw new IllegalThreadStateException("call bindNinePatchTextView must in main thread");
            }
            if (!enabled || view == null || info == null) {
                return;
            }

            final BindRequest request = new BindRequest(info, allowNetwork, view, medal);
            final String key = info != null ? info.mKey : null;
            view.setTag(key);
            if (key == null) {
                notifyListener(request, false);
                return;
            }

            Bitmap bitmap = memoryCache.get(key);
            if (bitmap == null && secondaryCache != null) {
                bitmap = secondaryCache.get(key);
            }
            if (bitmap != null) {
                if (medal != null) {
                    // The listener receives true below even when applyNinePatch returns false.
                    applyNinePatch(view, bitmap, String.valueOf(medal.mPostCount));
                }
                notifyListener(request, true);
                return;
            }

            if (!enqueueRequest(request)) {
                new LoadTask(request).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (!enabled) {
        }
    }

    /**
     * Returns true when a load for this key is already pending, so the caller must not start
     * another. Both branches append, so the list holds every request made before the task
     * finishes; e.g. three binds of key K give one task and a three-element list.
     */
    private synchronized boolean enqueueRequest(BindRequest request) {
        if (PatchProxy.isSupport(new Object[] { request },
                this,
                patchRedirect,
                false,
                11648,
                new Class[] { BindRequest.class },
                Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[] { request },
                    this,
                    patchRedirect,
                    false,
                    11648,
                    new Class[] { BindRequest.class },
                    Boolean.TYPE);
        } else {
            final String key = request.info.mKey;
            if (pendingRequests.containsKey(key)) {
                List<BindRequest> pendingList = pendingRequests.get(key);
                if (pendingList == null) {
                    pendingList = new ArrayList<>();
                }
                pendingList.add(request);
                pendingRequests.put(key, pendingList);
                return true;
            } else {
                List<BindRequest> pendingList = pendingRequests.get(key);
                if (pendingList == null) {
                    pendingList = new ArrayList<>();
                }
                pendingList.add(request);
                pendingRequests.put(key, pendingList);
                return false;
            }
        }
    }

    /**
     * Removes the whole list for the key in one step, so a later bind of the same key finds no
     * entry and starts a fresh load. Returns null if the key is absent.
     */
    private synchronized List<BindRequest> removePendingRequests(BindRequest request) {
        List<BindRequest> result;
        if (PatchProxy.isSupport(new Object[] { request },
                this,
                patchRedirect,
                false,
                11649,
                new Class[] { BindRequest.class },
                List.class)) {
            result = (List<BindRequest>) PatchProxy.accessDispatch(new Object[] { request },
                    this,
                    patchRedirect,
                    false,
                    11649,
                    new Class[] { BindRequest.class },
                    List.class);
        } else {
            final String key = request.info.mKey;
            result = pendingRequests.remove(key);
        }
        return result;
    }

    /**
     * Runs on a worker thread. If a file already exists at the image path or the internal path, no
     * download is made; otherwise it downloads into both directories when allowed. Returns null
     * when there is no file, no download or any thrown error.
     */
    LoadResult loadBitmap(String key, ImageInfo info, boolean allowNetwork) {
        if (PatchProxy.isSupport(new Object[] { key, info, new Byte(allowNetwork ? (byte) 1 : (byte) 0) },
                this,
                patchRedirect,
                false,
                11650,
                new Class[] { String.class, ImageInfo.class, boolean.class },
                LoadResult.class)) {
            return (LoadResult) PatchProxy.accessDispatch(new Object[] { key, info, new Byte(allowNetwork ? (byte) 1 : (byte) 0) },
                    this,
                    patchRedirect,
                    false,
                    11650,
                    new Class[] { String.class, ImageInfo.class, boolean.class },
                    LoadResult.class);
        } else {
            try {
                final String oldSmallPath = pathBuilder.getImagePath(key);
                final String oldLargePath = pathBuilder.getInternalImagePath(key);
                final StringBuffer sb = new StringBuffer(oldSmallPath);
                final StringBuffer sb2 = new StringBuffer(oldLargePath);
                File smallFile = new File(oldSmallPath);
                File largeFile = new File(oldLargePath);
                boolean isDownloadSuccess = smallFile.isFile() || largeFile.isFile();
                NetworkUtils.NetworkType type = NetworkUtils.getNetworkType(context);
                // e.g. no file, mobile network, allowNetwork false, policy ALWAYS: downloads; the
                // same with network type NONE: no download, and null is returned.
                boolean shouldDownload = !isDownloadSuccess
                        && (allowNetwork || type == NetworkUtils.NetworkType.WIFI || loadPolicy == LoadImagePolicy.ALWAYS)
                        && type != NetworkUtils.NetworkType.NONE;

                if (!isDownloadSuccess && shouldDownload) {
                    final String smallPath = pathBuilder.getImageDir(key);
                    final String largePath = pathBuilder.getInternalImageDir(key);
                    final String tmpPath = pathBuilder.getImageName(key);
                    isDownloadSuccess = ImageDownloader.downloadImage(context,
                            83886080,
                            info.mUri,
                            info.mUrlList,
                            smallPath,
                            largePath,
                            tmpPath,
                            null,
                            key,
                            downloadHelper);
                }
                final String spath = sb.toString();
                final String bpath = sb2.toString();
                if (!isDownloadSuccess) {
                    return null;
                }
                Bitmap bitmap;
                File f = new File(spath);
                String path;
                // The image path is preferred; the internal path is used only when the first is
                // not a regular file.
                if (!f.isFile()) {
                    f = new File(bpath);
                    path = bpath;
                } else {
                    path = spath;
                }
                if (!f.isFile()) {
                    return null;
                }

                // decodeFile yields null for an unreadable image, which deliverResult treats as a
                // failed load.
                bitmap = BitmapFactory.decodeFile(path);
                return new LoadResult(bitmap);
            } catch (Throwable e) {
                Logger.d(TAG, "loadImage exception " + e);
                return null;
            }
        }
    }

    /**
     * Called on the main thread from the bind paths and from delivery; it does nothing while no
     * listener is set.
     */
    public void notifyListener(BindRequest request, boolean isLoaded) {
        if (PatchProxy.isSupport(new Object[] { request, new Byte(isLoaded ? (byte) 1 : (byte) 0) },
                this,
                patchRedirect,
                false,
                11651,
                new Class[] { BindRequest.class, boolean.class },
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { request, new Byte(isLoaded ? (byte) 1 : (byte) 0) },
                    this,
                    patchRedirect,
                    false,
                    11651,
                    new Class[] { BindRequest.class, boolean.class },
                    Void.TYPE);
        } else {
            if (listener != null) {
                listener.onResult(request, isLoaded);
            }
        }
    }

    /**
     * One task per key; doInBackground runs on a worker thread and onPostExecute on the main
     * thread, where the pending list is taken and delivered.
     */
    private class LoadTask extends AsyncTask<Void, Void, LoadResult> {
        public static ChangeQuickRedirect patchRedirect;
        private BindRequest request;

        public LoadTask(BindRequest r) {
            this.request = r;
        }

        @Override
        public LoadResult doInBackground(Void... params) {
            if (PatchProxy.isSupport(new Object[] { params },
                    this,
                    patchRedirect,
                    false,
                    11580,
                    new Class[] { Void[].class },
                    LoadResult.class)) {
                return (LoadResult) PatchProxy.accessDispatch(new Object[] { params },
                        this,
                        patchRedirect,
                        false,
                        11580,
                        new Class[] { Void[].class },
                        LoadResult.class);
            } else {
                // A null request or info gives a null result, which delivery reports as failure
                // for each waiting request.
                if (request == null || request.info == null) {
                    return null;
                }
                return loadBitmap(request.info.mKey, request.info, request.allowNetwork);
            }
        }

        @Override
        public void onPostExecute(LoadResult bitmap) {
            if (PatchProxy.isSupport(new Object[] { bitmap },
                    this,
                    patchRedirect,
                    false,
                    11581,
                    new Class[] { LoadResult.class },
                    Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[] { bitmap },
                        this,
                        patchRedirect,
                        false,
                        11581,
                        new Class[] { LoadResult.class },
                        Void.TYPE);
            } else {
                // Taking the list first means every request queued for this key so far gets this
                // result, and the key is free for a new load.
                deliverResult(removePendingRequests(request), bitmap);
            }
        }

    }

    /**
     * Walks every request that waited on the key. A null bitmap notifies false for each one;
     * otherwise a TextView gets the nine-patch and count text, an ImageView gets the bitmap, and
     * any other view type is skipped without notice.
     */
    void deliverResult(List<BindRequest> requests, LoadResult result) {
        if (PatchProxy.isSupport(new Object[] { requests, result },
                this,
                patchRedirect,
                false,
                11652,
                new Class[] { List.class, LoadResult.class },
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { requests, result },
                    this,
                    patchRedirect,
                    false,
                    11652,
                    new Class[] { List.class, LoadResult.class },
                    Void.TYPE);
        } else {
            if (!enabled || requests == null) {
                return;
            }
            Bitmap bitmap = result != null ? result.bitmap : null;
            String key = null;

            View view = null;
            boolean isLoaded = false;
            for (BindRequest req : requests) {
                if (bitmap == null) {
                    notifyListener(req, false);
                    continue;
                }
                if (req.target == null) {
                    continue;
                }
                view = req.target.get();
                // The tag check drops results for views rebound to another key during the load;
                // e.g. a recycled row now tagged B ignores the result for A.
                if (view == null || !req.info.mKey.equals(view.getTag())) {
                    continue;
                }
                if (view instanceof TextView) {
                    key = req.info.mKey;
                    boolean reqLoaded = false;
                    if (req.medal != null) {
                        reqLoaded = applyNinePatch((TextView) view,
                                bitmap,
                                String.valueOf(req.medal.mPostCount));
                    }
                    // key records the last request that reached a TextView, which is the key used
                    // for caching below.
                    isLoaded |= reqLoaded;
                    notifyListener(req, reqLoaded);
                } else if (view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(bitmap);
                    notifyListener(req, true);
                }
            }
            // Caching needs at least one successful TextView nine-patch; a bitmap used only by
            // ImageViews, or one whose nine-patch failed, is not cached, so the next bind loads it
            // again.
            if (isLoaded && bitmap != null && key != null) {
                memoryCache.put(key, bitmap);
                if (secondaryCache != null) {
                    secondaryCache.put(key, bitmap);
                }
            }
        }
    }

    /**
     * Scales the bitmap by densityDpi / 480, builds a chunk sized to the scaled bitmap, and sets
     * the background and text only if the platform accepts the chunk. E.g. at 320 dpi the scale is
     * about 0.667, so a 300x90 bitmap becomes about 200x60.
     */
    private boolean applyNinePatch(TextView view, Bitmap bitmap, String text) {
        if (PatchProxy.isSupport(new Object[] { view, bitmap, text },
                this,
                patchRedirect,
                false,
                11653,
                new Class[] { TextView.class, Bitmap.class, String.class },
                Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[] { view, bitmap, text },
                    this,
                    patchRedirect,
                    false,
                    11653,
                    new Class[] { TextView.class, Bitmap.class, String.class },
                    Boolean.TYPE);
        } else {
            if (view == null || bitmap == null) {
                return false;
            }
            float scale = (float) context.getResources()
                    .getDisplayMetrics().densityDpi / 480.0F;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            Bitmap scalepatchBitmap = Bitmap.createBitmap(bitmap,
                    0,
                    0,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    matrix,
                    true);
            // The chunk is built from the scaled bitmap, so its stretch positions match that
            // bitmap's pixel size.
            byte[] ninepatchChunk = buildNinePatchChunk(scalepatchBitmap, scale);

            boolean isLoaded = false;
            if (NinePatch.isNinePatchChunk(ninepatchChunk)) {
                view.setBackgroundDrawable(new NinePatchDrawable(
                        context.getResources(),
                        scalepatchBitmap,
                        ninepatchChunk,
                        NinePatchChunk.parse(ninepatchChunk, 1f).padding,
                        null));
                view.setText(text);
                isLoaded = true;
            }
            return isLoaded;
        }
    }

    /**
     * Writes the chunk that NinePatchChunk.parse reads: one horizontal stretch band from 58% to
     * 60% of the width, and one-pixel vertical bands at the top and bottom rows.
     */
    private byte[] buildNinePatchChunk(Bitmap bitmap, float scale) {
        byte[] result;
        if (PatchProxy.isSupport(new Object[] { bitmap, new Float(scale) },
                this,
                patchRedirect,
                false,
                11654,
                new Class[] { Bitmap.class, Float.TYPE },
                byte[].class)) {
            result = (byte[]) PatchProxy.accessDispatch(new Object[] { bitmap, new Float(scale) },
                    this,
                    patchRedirect,
                    false,
                    11654,
                    new Class[] { Bitmap.class, Float.TYPE },
                    byte[].class);
        } else {
            // Each edge is rounded half up; e.g. width 200 gives 116 to 120.
            int[] xStretch = new int[] { (int) (bitmap.getWidth() * 0.58 + 0.5),
                    (int) (bitmap.getWidth() * 0.6 + 0.5) };

            int[] yStretch = new int[] { 0, 1, bitmap.getHeight() - 1, bitmap.getHeight() };

            // Fixed values times scale, rounded half up, written as left, right, top, bottom; e.g.
            // at scale 0.667 they become 41, 13, 15 and 9.
            int[] padding = new int[] { (int) (62 * scale + 0.5),
                    (int) (19 * scale + 0.5), (int) (23 * scale + 0.5), (int) (14 * scale + 0.5), };

            // One entry for each of the 3x3 regions that the one x pair and two y pairs cut the
            // image into.
            int[] colors = new int[] { 0x00000000, 0x00000000, 0x00000000,
                    0x00000001, 0x00000001, 0x00000001, 0x00000000, 0x00000000, 0x00000000 };

            // stretch regions + 9 colors + 32 bytes of header
            int chunkSize = xStretch.length * 4 + yStretch.length * 4 + 36 + 32;
            final ByteBuffer buffer = ByteBuffer.allocate(chunkSize).order(ByteOrder
                    .nativeOrder());

            // A nonzero first byte is what parse requires; with zero it would return null.
            buffer.put((byte) 0x01);
            buffer.put((byte) xStretch.length);
            buffer.put((byte) yStretch.length);
            buffer.put((byte) colors.length);

            buffer.putInt(0); // skip (not used)
            buffer.putInt(0); // skip (not used)

            buffer.putInt(padding[0]);
            buffer.putInt(padding[1]);
            buffer.putInt(padding[2]);
            buffer.putInt(padding[3]);

            buffer.putInt(0); // skip (not used)

            buffer.putInt(xStretch[0]);
            buffer.putInt(xStretch[1]);
            buffer.putInt(yStretch[0]);
            buffer.putInt(yStretch[1]);
            buffer.putInt(yStretch[2]);
            buffer.putInt(yStretch[3]);

            for (int color : colors) {
                buffer.putInt(color);
            }

            result = buffer.array();
        }
        return result;
    }

}
