/*
 * Checks that ZoomRotateImageView, made with a context and a null attribute set, fits a picture to
 * its width. A 2160x1000 bitmap in a view laid out at 1080x1920 scales by 1080/2160 = 0.5, giving
 * a 1080x500 rectangle at the origin.
 */
package com.ss.android.essay.lib.widgets;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The view made as a layout makes it, fitting a wide picture to its width. */
@RunWith(RobolectricTestRunner.class)
public class ZoomRotateImageViewTest {
    @Test
    public void aViewMadeWithAContextFitsItsPictureToItsWidth() {
        ZoomRotateImageView view = new ZoomRotateImageView(RuntimeEnvironment.getApplication(), null);
        view.setImageBitmap(Bitmap.createBitmap(2160, 1000, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 1080, 1920);

        assertEquals(new RectF(0, 0, 1080, 500), view.getRotateImageRect());
    }
}
