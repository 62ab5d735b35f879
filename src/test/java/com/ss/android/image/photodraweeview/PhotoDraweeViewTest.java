/*
 * Drives a PhotoDraweeView with synthetic touches under Robolectric. A lone tap must reach the
 * view-tap listener with its view and coordinates. Two quick taps must instead leave the listener
 * alone and set the view's scale to Attacher.DEFAULT_MID_SCALE. Each tap is a down/up pair, and
 * the paused main looper is advanced by hand so the gesture handling's delayed work can run.
 */
package com.ss.android.image.photodraweeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoDraweeViewTest {

    /**
     * Both events use the same down time, as one real gesture would. The 20 ms idle between them
     * keeps the press short, so it counts as a tap and not a long press.
     */
    private static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aSingleTapReachesTheViewTapListenerAndADoubleTapZooms() {
        Context context = RuntimeEnvironment.getApplication();
        // Fresco is initialized before the drawee view is built, since drawee views need it at
        // construction.
        Fresco.initialize(context);
        PhotoDraweeView view = new PhotoDraweeView(context);
        // Gives the view 400×300 bounds so that both tap points, (120, 80) and (200, 150), fall
        // inside it.
        view.layout(0, 0, 400, 300);
        final List<float[]> taps = new ArrayList<>();
        final List<View> tapped = new ArrayList<>();
        view.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View v, float x, float y) {
                tapped.add(v);
                taps.add(new float[]{x, y});
            }
        });

        tap(view, 120, 80);
        // A single tap is only confirmed once the double-tap timeout passes with no second tap.
        // The looper is advanced past that timeout, with 100 ms to spare, before the listener is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
        assertEquals(1, taps.size());
        assertSame(view, tapped.get(0));
        assertEquals(120f, taps.get(0)[0], 0.01f);
        assertEquals(80f, taps.get(0)[1], 0.01f);

        // Two taps in quick succession: no view tap, the picture steps to the medium zoom.
        tap(view, 200, 150);
        // 100 ms between the taps is inside the double-tap timeout, so the second tap completes a
        // double tap. The 1000 ms idle afterwards runs any posted work before the scale is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(view, 200, 150);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Still one entry: the double tap added no view tap.
        assertEquals(1, taps.size());
        assertEquals(Attacher.DEFAULT_MID_SCALE, view.getScaleX(), 0.01f);
    }
}
