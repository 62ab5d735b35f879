package com.ss.android.medialib.illustrator.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker layers' frame (used by no screen of the first commit), at its own level: a touch goes
 * to the topmost layer that reports a hit, every other layer gets a cancel; a touch that hits no
 * layer falls through; the hit layer is kept across a saved and restored state.
 */
@RunWith(RobolectricTestRunner.class)
public class LayerFrameLayoutTest {

    static final class Layer extends View implements LayerFrameLayout.LayerTouchable {
        final boolean hit;
        final List<Integer> actions = new ArrayList<>();
        int cancels;

        Layer(Context context, boolean hit) {
            super(context);
            this.hit = hit;
        }

        @Override
        public boolean hitTest(MotionEvent event) {
            return hit;
        }

        @Override
        public void cancelTouch() {
            cancels++;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            actions.add(event.getActionMasked());
            return true;
        }
    }

    private static MotionEvent down() {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
    }

    @Test
    public void theTopmostHitLayerTakesTheTouchAndTheOthersAreCancelled() {
        Context context = RuntimeEnvironment.getApplication();
        LayerFrameLayout frame = new LayerFrameLayout(context);
        Layer bottom = new Layer(context, true);
        Layer top = new Layer(context, true);
        Layer missed = new Layer(context, false);
        frame.addView(bottom);
        frame.addView(top);
        frame.addView(missed);

        assertTrue(frame.dispatchTouchEvent(down()));
        assertEquals(MotionEvent.ACTION_DOWN, (int) top.actions.get(0));
        assertEquals(0, top.cancels);
        assertEquals(1, bottom.cancels);
        assertEquals(MotionEvent.ACTION_CANCEL, (int) bottom.actions.get(0));
        assertEquals(1, missed.cancels);

        // saved and restored, the frame keeps the layer that was hit
        Parcelable saved = frame.onSaveInstanceState();
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Parcelable.Creator<?> creator = ReflectionHelpers.getStaticField(saved.getClass(), "CREATOR");
        LayerFrameLayout again = new LayerFrameLayout(context);
        again.onRestoreInstanceState((Parcelable) creator.createFromParcel(parcel));
        parcel.recycle();
        assertEquals(1, (int) ReflectionHelpers.getField(again, "touchedIndex"));

        // no layer hit: the touch falls through
        LayerFrameLayout empty = new LayerFrameLayout(context);
        empty.addView(new Layer(context, false));
        assertFalse(empty.dispatchTouchEvent(down()));
        // not touchable: no layer sees anything
        frame.setTouchable(false);
        assertFalse(frame.dispatchTouchEvent(down()));
        assertEquals(1, top.actions.size());
    }
}
