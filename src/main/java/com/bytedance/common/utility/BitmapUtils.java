/*
 * Decoding takes two passes: a bounds-only decode reads the size, sampleSize picks a power-of-two
 * reduction from it, and a second decode applies it. rotateImage rewrites an EXIF-rotated photo
 * upright, as a JPEG in place, and resets its orientation tag. saveBitmap splits a path into
 * folder and name for saveBitmapToSD. Decoding turns out-of-memory into null, saving returns false
 * on failure, and rotateImage logs whatever it throws.
 */
package com.bytedance.common.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

/** Decoding, scaling, rotating and saving bitmaps. */
public class BitmapUtils {

    private static int sampleSize(int width, int height, int maxWidth, int maxHeight) {
        int sample = 1;
        // Non-positive limits, such as the -1 from the one-argument getBitmapFromSD, mean full
        // size.
        if (maxWidth <= 0 || maxHeight <= 0) {
            return sample;
        }
        // Doubles while a further halving still leaves both sides at or above the limits; for
        // example, 4000 by 3000 with limits 1000 by 1000 gives 2 (decoded as 2000 by 1500),
        // because at 4 the height would be 750.
        while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        return sample;
    }

    /** Decodes a resource down-sampled to about the given size. */
    public static Bitmap decodeResource(Context context, int resId, int maxWidth, int maxHeight) {
        if (context == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Only outWidth and outHeight are filled; no pixel memory is allocated.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), resId, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxWidth, maxHeight);
            return BitmapFactory.decodeResource(context.getResources(), resId, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap getBitmapFromSD(String path) {
        return getBitmapFromSD(path, -1, -1, Bitmap.Config.ARGB_8888);
    }

    /** Decodes a file down-sampled to about maxWidth x maxHeight (-1: full size); null if absent. */
    public static Bitmap getBitmapFromSD(String path, int maxWidth, int maxHeight, Bitmap.Config config) {
        if (StringUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxWidth, maxHeight);
            // The config is a preference; the decoder may still choose another.
            options.inPreferredConfig = config;
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Turns a photo upright according to its EXIF orientation and writes it back in place; a
     * photo without rotation is left as it is.
     */
    public static void rotateImage(String path) {
        if (StringUtils.isEmpty(path) || !new File(path).isFile()) {
            return;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            // A photo with no orientation tag counts as normal.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                // Normal, flipped and unknown orientations return without touching the file.
                default:
                    return;
            }
            // Decodes at full size with no sampling; an out-of-memory error here falls to the
            // catch below.
            Bitmap source = BitmapFactory.decodeFile(path);
            if (source == null) {
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // A 90 or 270 degree rotation swaps width and height; filtering smooths the result.
            Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            // Overwrites the original as a JPEG at quality 90, whatever its earlier format; the
            // stream closes even if compress throws.
            FileOutputStream out = new FileOutputStream(path);
            try {
                rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            // The EXIF data is reopened from the rewritten file, and the tag is set to normal so
            // the now-upright photo is not turned again.
            exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            exif.saveAttributes();
        } catch (Throwable t) {
            Logger.w("BitmapUtils", "rotateImage failed: " + t);
        }
    }

    /** Writes the bitmap as a JPEG to dir/name, making dir if needed. */
    public static boolean saveBitmapToSD(Bitmap bitmap, String dir, String name) {
        if (bitmap == null || StringUtils.isEmpty(dir) || StringUtils.isEmpty(name)) {
            return false;
        }
        File folder = new File(dir);
        // If dir exists but is a file, this passes, and opening the stream then fails and returns
        // false.
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, name));
            // Returns compress's own result; errors on close are ignored in the finally.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** Writes the bitmap as a JPEG to the file at path (saveBitmapToSD with its folder and name). */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return saveBitmapToSD(bitmap, file.getParent(), file.getName());
    }
}
