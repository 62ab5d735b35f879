/*
 * Checks BitmapUtils2.transform on a frame that is black on its left half and white on its right:
 * the result is a quarter of the source in each dimension, its sharp middle edge turns grey while
 * the sides keep their tone, and the source is left unchanged. A recycled or null frame gives
 * null.
 */
package com.ss.android.essay.base.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtils2Test {

    /**
     * Columns below width / 2 are black and the rest white, so a width of 160 gives columns 0 to
     * 79 black.
     */
    private static Bitmap halfBlackHalfWhite(int width, int height) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = x < width / 2 ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void coverBackgroundIsASmallerBlurredCopy() {
        Bitmap source = halfBlackHalfWhite(160, 8);

        Bitmap result = BitmapUtils2.transform(source, 7);

        // 160 / 4 = 40 and 8 / 4 = 2.
        assertEquals(40, result.getWidth());
        assertEquals(2, result.getHeight());
        int left = Color.red(result.getPixel(0, 0));
        int middle = Color.red(result.getPixel(20, 0));
        int right = Color.red(result.getPixel(39, 0));
        // The hard edge in the middle is smoothed to grey; the far sides keep their tone.
        assertTrue("middle " + middle, middle > 60 && middle < 200);
        assertTrue("left " + left, left < 30);
        assertTrue("right " + right, right > 225);
        assertEquals(Color.WHITE, source.getPixel(159, 0));
    }

    @Test
    public void recycledOrMissingFrameGivesNothing() {
        Bitmap source = halfBlackHalfWhite(16, 16);
        // The frame is recycled before the call, so the null result comes from its state and not
        // its content.
        source.recycle();

        assertNull(BitmapUtils2.transform(source, 7));
        assertNull(BitmapUtils2.transform(null, 7));
    }
}
