/*
 * Image post-processing step that turns a decoded picture into a chat bubble: it draws the
 * holder's nine-patch background at the layout size, then paints the picture, scaled to the
 * holder's target size, on top. The holder supplies every size, the paint and the background
 * resource, so resizeImage must have filled scaledWidth, scaledHeight, layoutWidth and
 * layoutHeight before the image pipeline calls process. The processed result is keyed by the
 * message id.
 */
package com.ss.android.essay.base.pm.message;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.NinePatchDrawable;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.Postprocessor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BubbleBitmapProcessor implements Postprocessor {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Sizes are read from the holder when process runs, not when this processor is built, so they
     * follow the holder's latest bind.
     */
    final ImageMessageHolder holder;

    BubbleBitmapProcessor(ImageMessageHolder holder) {
        this.holder = holder;
    }

    // Draws the scaled image onto the nine-patch bubble background.
    @Override
    public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
        if (PatchProxy.isSupport(new Object[]{sourceBitmap, bitmapFactory}, this, changeQuickRedirect, false, 325,
                new Class[]{Bitmap.class, PlatformBitmapFactory.class}, CloseableReference.class)) {
            return (CloseableReference<Bitmap>) PatchProxy.accessDispatch(new Object[]{sourceBitmap, bitmapFactory},
                    this, changeQuickRedirect, false, 325, new Class[]{Bitmap.class, PlatformBitmapFactory.class},
                    CloseableReference.class);
        }
        Matrix matrix = new Matrix();
        // The matrix stays identity when the decode already has the target size; otherwise each
        // axis gets its own factor, e.g. a 180x120 decode with a 360x240 target gives factors 2
        // and 2.
        if (sourceBitmap.getWidth() != this.holder.scaledWidth || sourceBitmap.getHeight() != this.holder.scaledHeight) {
            matrix.postScale((((float) this.holder.scaledWidth) * 1.0f) / ((float) sourceBitmap.getWidth()), (((float) this.holder.scaledHeight) * 1.0f) / ((float) sourceBitmap.getHeight()));
        }
        // The output takes the layout size, which computeScale may clamp below the scaled size;
        // any part of the scaled picture past the output's edges is cut off.
        CloseableReference<Bitmap> outputBitmapRef = bitmapFactory.createBitmap(this.holder.layoutWidth, this.holder.layoutHeight);
        Bitmap resultBitmap = outputBitmapRef.get();
        // Alpha must be kept so the transparent corners around the bubble shape stay see-through.
        resultBitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(resultBitmap);
        NinePatchDrawable bubbleDrawable = (NinePatchDrawable) this.holder.itemView.getResources().getDrawable(this.holder.getBackgroundRes());
        if (bubbleDrawable != null) {
            bubbleDrawable.setBounds(0, 0, this.holder.layoutWidth, this.holder.layoutHeight);
            // The bubble must be drawn first: the holder's paint uses SRC_ATOP, which puts the
            // picture only where the bubble already left pixels, so the picture takes the bubble's
            // outline.
            bubbleDrawable.draw(canvas);
        }
        canvas.drawBitmap(sourceBitmap, matrix, this.holder.paint);
        return outputBitmapRef;
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 326, new Class[0], CacheKey.class)) {
            return (CacheKey) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 326,
                    new Class[0], CacheKey.class);
        }
        // The key depends only on the message id, so the pipeline treats every processed result
        // for one message as the same entry.
        return new SimpleCacheKey(String.valueOf(this.holder.message.messageId));
    }

    @Override
    public String getName() {
        return "bubble";
    }
}
