/*
 * Shrinks a bitmap whose measured byte size is over a limit by re-encoding it as JPEG and decoding
 * it back with power-of-two subsampling in RGB_565. getBitmapByteSize supplies the measurement
 * that compressBitmap uses to pick the sample size.
 */
package com.ss.android.essay.basemodel.essay.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor {
	public static ChangeQuickRedirect quickRedirect;
    public static Bitmap compressBitmap(Bitmap bitmap, long requiredMaxSize){
        // When PatchProxy reports a patch for this method, the call goes to
        // PatchProxy.accessDispatch and its result is returned instead of running the body below.
        if (PatchProxy.isSupport(new Object[]{bitmap, new Long(requiredMaxSize)}, null, quickRedirect,
                true, 11191, new Class[]{Bitmap.class, long.class}, Bitmap.class)) {
            return (Bitmap)PatchProxy.accessDispatch(new Object[]{bitmap,
                    new Long(requiredMaxSize)}, null, quickRedirect, true, 11191, new Class[]{
                    Bitmap.class, long.class}, Bitmap.class);
        }
        if (null == bitmap){
            return null;
        }
        // A limit of zero or less skips compression and returns the input bitmap.
        if (requiredMaxSize > 0){
            Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
            int bitmapSize = getBitmapByteSize(bitmap);
            Logger.d("ShareBitmapCompressUtil", "bitmap size is " + bitmapSize);
            float preferredSize = bitmapSize * 1.0f;
            // Each side shrinks by the square root of the size ratio, so the pixel count drops by
            // about the ratio: 4,000,000 bytes against a 1,000,000 limit gives ceil(sqrt(4)) = 2.
            // At or under the limit the ratio is 1, so the bitmap is returned unchanged.
            int sampleSize = (int) Math.ceil(Math.sqrt(Math.ceil(preferredSize / requiredMaxSize)));
            // An empty bitmap measures 0 bytes, which makes the formula give 0.
            if (sampleSize == 0){
                sampleSize = 1;
            }
            if (sampleSize != 1){
                Logger.d("ShareBitmapCompressUtil", "compress sample size is " + sampleSize);
                final ByteArrayOutputStream ops = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ops);
                byte [] data = ops.toByteArray();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Rounds up to a power of two: sampleSize 3 gives highestOneBit(2) << 1 = 4, and 2
                // stays 2.
                opts.inSampleSize = Integer.highestOneBit(sampleSize - 1) << 1;
                opts.inPurgeable = true;
                opts.inPreferredConfig = bitmapConfig;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            }
        }
        
        return bitmap;
    }
    
    public static int getBitmapByteSize(Bitmap bitmap) {
        int result = 0;
        if (PatchProxy.isSupport(new Object[]{bitmap}, null, quickRedirect, true, 11192,
                new Class[]{Bitmap.class}, int.class)) {
            return ((Integer)PatchProxy.accessDispatch(new Object[]{bitmap}, null, quickRedirect,
                    true, 11192, new Class[]{Bitmap.class}, int.class)).intValue();
        }
        if (bitmap == null) {
            return result;
        }
        
        // Above KitKat the full allocation size is preferred, since a reused bitmap's buffer can
        // be larger than its current pixels need.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            try {
                return bitmap.getAllocationByteCount();
            } catch (NullPointerException e) {
                // Couldn't get the value, fall back to getByteCount() below
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            result = bitmap.getByteCount();
        } else {
            // Before Honeycomb MR1 the size is bytes per row times row count.
            result = bitmap.getRowBytes() * bitmap.getHeight();
        }
        return result;
    }
}
