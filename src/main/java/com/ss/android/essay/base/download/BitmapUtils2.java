package com.ss.android.essay.base.download;

import android.graphics.Bitmap;

/**
 * Picture helpers for the video cover: a blurred, smaller copy of a frame serves as the
 * background around a playing video.
 */
public class BitmapUtils2 {
    /** The copy is this many times smaller on each side than the source before blurring. */
    private static final int SCALE = 4;

    private BitmapUtils2() {
    }

    /**
     * A blurred copy of the source (box blur of the given radius, two passes, on a copy scaled
     * down by SCALE); null if the source is null or recycled. The source is left as it is.
     */
    public static Bitmap transform(Bitmap source, int radius) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int width = Math.max(1, source.getWidth() / SCALE);
        int height = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        if (small != source) {
            small.recycle();
        }
        if (radius > 0) {
            int[] buffer = new int[pixels.length];
            for (int pass = 0; pass < 2; pass++) {
                blur(pixels, buffer, width, height, radius, true);
                blur(buffer, pixels, width, height, radius, false);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** One box-blur pass along rows (horizontal) or columns, from src into dst. */
    private static void blur(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                for (int k = from; k <= to; k++) {
                    int p = src[horizontal ? line * width + k : k * width + line];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                dst[horizontal ? line * width + i : i * width + line] =
                        ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
