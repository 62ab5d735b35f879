/*
 * Crops a decoded bitmap to its top cutHeight rows as a Fresco postprocessor step. The pipeline
 * calls process with the decoded bitmap and caches the crop under a key built from cacheTag and
 * cutHeight, so different tags or heights are cached apart.
 */
package com.ss.android.essay.base.download;

import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.request.Postprocessor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CutLongImageProcessor implements Postprocessor {

    public static ChangeQuickRedirect quickRedirect;
    private final int cutHeight;
    private final String cacheTag;

    /**
     * cutHeight must be positive and no larger than the source bitmap's height, because process
     * passes it to Bitmap.createBitmap, which throws IllegalArgumentException otherwise.
     */
    public CutLongImageProcessor(int cutHeight, String cacheTag) {
        this.cutHeight = cutHeight;
        this.cacheTag = cacheTag;
    }

    @Override
    public String getName() {
        return "cut_long_image_processor";
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        // When PatchProxy reports a replacement registered through quickRedirect, the call goes to
        // accessDispatch and that result is returned instead of running the body below; the other
        // guarded methods in these files work the same way.
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4246, new Class[0], CacheKey.class)) {
            return (CacheKey) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4246, new Class[0], CacheKey.class);
        }
        // Example: tag "feed" with height 600 gives the key "feed_600".
        return new SimpleCacheKey(cacheTag + "_" + cutHeight);
    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
        // The crop keeps the full width from row 0, so a 1080x5000 source with cutHeight 1500
        // yields a 1080x1500 bitmap, wrapped so SimpleBitmapReleaser releases it when the
        // reference closes.
        if (PatchProxy.isSupport(new Object[] { sourceBitmap, bitmapFactory }, this, quickRedirect, false, 4245,
                new Class[] { Bitmap.class, PlatformBitmapFactory.class }, CloseableReference.class)) {
            return (CloseableReference) PatchProxy.accessDispatch(new Object[] { sourceBitmap, bitmapFactory }, this, quickRedirect, false, 4245,
                    new Class[] { Bitmap.class, PlatformBitmapFactory.class }, CloseableReference.class);
        }
        // keep only the top part of the image, cutHeight pixels high
        return CloseableReference.of(Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), cutHeight), SimpleBitmapReleaser.getInstance());
    }
}
