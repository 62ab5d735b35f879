/*
 * process cuts a centred window of the source to aspectRatio and copies it into a new ARGB_8888
 * bitmap from the pipeline's factory. It then blurs that copy in place through two boxPass runs,
 * and either returns it or hands it to next. getPostprocessorCacheKey folds the same settings into
 * the cache key.
 */
package com.ss.android.ies.live.sdk.toast;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.Postprocessor;

/**
 * The blurred backdrop the room draws behind covers and ended lives: the picture is cut to the
 * given width/height ratio (centred; 0 keeps it whole) and box-blurred with the given radius in
 * pixels, then handed to the next postprocessor if there is one.
 */
public class ImageEffectConfig extends BasePostprocessor {
    private final int blurRadius;
    private final float aspectRatio;
    private final Postprocessor next;

    public ImageEffectConfig(int blurRadius, float aspectRatio, Postprocessor next) {
        this.blurRadius = blurRadius;
        this.aspectRatio = aspectRatio;
        this.next = next;
    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap source, PlatformBitmapFactory factory) {
        int w = source.getWidth();
        int h = source.getHeight();
        int cropW = w;
        int cropH = h;
        // Only one side shrinks. For a 1000x500 source with ratio 1.0, 2.0 > 1.0, so cropW =
        // round(500 x 1.0) = 500 and cropH stays 500. max(1, ...) keeps a side from rounding down
        // to 0.
        if (aspectRatio > 0) {
            if ((float) w / h > aspectRatio) {
                cropW = Math.max(1, Math.round(h * aspectRatio));
            } else {
                cropH = Math.max(1, Math.round(w / aspectRatio));
            }
        }
        CloseableReference<Bitmap> ref = factory.createBitmap(cropW, cropH, Bitmap.Config.ARGB_8888);
        Bitmap bitmap = ref.get();
        // For that example left = 250 and top = 0; when the leftover is odd, integer division puts
        // the extra pixel in the right or bottom margin.
        int left = (w - cropW) / 2;
        int top = (h - cropH) / 2;
        new Canvas(bitmap).drawBitmap(source, new Rect(left, top, left + cropW, top + cropH), new Rect(0, 0, cropW, cropH), null);
        // setPixels needs a mutable bitmap, so an immutable one comes back cropped but unblurred.
        if (blurRadius > 0 && bitmap.isMutable()) {
            blur(bitmap, blurRadius);
        }
        // next returns its own reference, so this one is closed once next is done with it and only
        // next's result goes back to the pipeline.
        if (next != null) {
            CloseableReference<Bitmap> out = next.process(bitmap, factory);
            ref.close();
            return out;
        }
        return ref;
    }

    /** One horizontal and one vertical box pass of the given radius. */
    static void blur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // The horizontal pass reads px into tmp and the vertical pass reads tmp back into px, so
        // the setPixels below writes the result of both.
        boxPass(px, tmp, w, h, radius, true);
        boxPass(tmp, px, w, h, radius, false);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at each end of the line and n counts what is left. With r
                // = 2, i = 0 reads k = 0..2 and divides by 3, not 5. n is never 0 because k = i is
                // always inside the window.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = horizontal ? in[line * w + k] : in[k * w + line];
                    // >>> keeps alpha unsigned, so an opaque 0xFF gives 255, not -1.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                out[idx] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    @Override
    public String getName() {
        return "ImageEffectConfig";
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        // Radius 10, ratio 1.0 and no next give "effect:10:1.0"; a next adds only its name, not
        // its own cache key.
        return new SimpleCacheKey("effect:" + blurRadius + ":" + aspectRatio + (next == null ? "" : ":" + next.getName()));
    }
}
