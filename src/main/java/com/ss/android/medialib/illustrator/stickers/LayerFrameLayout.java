/*
 * Lets stacked sticker layers share one touch stream, giving each gesture to the topmost child
 * whose hit test claims it. On a hit test, the chosen child gets the event moved into its own
 * coordinates, and every other child gets an ACTION_CANCEL copy plus a cancelTouch call. The
 * chosen child is kept in touchedChild until the next ACTION_DOWN, so the rest of the gesture goes
 * straight to it. The chosen index is saved and restored with the view's instance state.
 */
package com.ss.android.medialib.illustrator.stickers;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class LayerFrameLayout extends FrameLayout {

    /**
     * Index of the child picked by the latest hit test, or -1 when none; it is reset at the start
     * of every dispatch.
     */
    private int touchedIndex;
    /**
     * Survives between calls, so it ties the later events of a gesture to the child that took its
     * first one.
     */
    private View touchedChild;
    private boolean touchable = true;

    public LayerFrameLayout(Context context) {
        super(context);
    }

    public LayerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only children that implement this take part in hit testing; the others just receive cancel
     * events.
     */
    public interface LayerTouchable {
        boolean hitTest(MotionEvent event);
        void cancelTouch();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false tells the parent nothing was consumed, and no child sees the event.
        if (!touchable) {
            return false;
        }

        touchedIndex = -1;
        boolean handled = false;

        // A new gesture starts a fresh hit test instead of reusing the child from the previous
        // one.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchedChild = null;
        }
        if (touchedChild == null && touchedIndex != -1) {
            touchedChild = getChildAt(touchedIndex);
        }
        if (touchedChild == null) {
            // the topmost layer that reports a hit takes the touch
            for(int i = getChildCount() - 1; i > -1; i--) {
                View child = getChildAt(i);
                if (child instanceof LayerTouchable && ((LayerTouchable)child).hitTest(event)) {
                    // The copy is moved by the child's position, so a touch at (300, 200) on a
                    // child whose left is 100 and top is 50 arrives as (200, 150); the child gets
                    // the copy, and the original event is left unchanged.
                    MotionEvent childEvent = MotionEvent.obtain(event);
                    childEvent.offsetLocation(-child.getLeft(), -child.getTop());
                    handled = child.dispatchTouchEvent(childEvent);
                    childEvent.recycle();
                    touchedIndex = i;
                    touchedChild = child;
                    break;
                }
            }

            // cancel the touch on every other layer
            for(int i = 0; i < getChildCount(); i++) {
                // With children 0, 1 and 2 where child 2 reports the hit, children 0 and 1 are
                // cancelled; with no hit, touchedIndex stays -1 and every child is cancelled.
                if (i != touchedIndex) {
                    View child = getChildAt(i);
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    child.dispatchTouchEvent(cancelEvent);
                    if (child instanceof LayerTouchable) {
                        ((LayerTouchable)child).cancelTouch();
                    }
                    cancelEvent.recycle();
                }
            }
            // Without a hit the event is reported as unhandled.
            return touchedIndex != -1? handled : false;
        } else {
            // Events after the first in a gesture skip hit testing and cancelling, and only the
            // remembered child sees them.
            MotionEvent childEvent = MotionEvent.obtain(event);
            childEvent.offsetLocation(-touchedChild.getLeft(), -touchedChild.getTop());
            handled = touchedChild.dispatchTouchEvent(childEvent);
            childEvent.recycle();
        }
        return handled;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return new SaveState(super.onSaveInstanceState(), touchedIndex);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state this view produced in onSaveInstanceState.
        SaveState ss = (SaveState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        touchedIndex = ss.saveSelectedChildIndex;
    }

    private static class SaveState extends BaseSavedState {
        public static final Parcelable.Creator<SaveState> CREATOR = new SaveStateCreator();
        int saveSelectedChildIndex;

        private SaveState(Parcelable superState, int selectedChildIndex) {
            super(superState);
            saveSelectedChildIndex = selectedChildIndex;
        }

        SaveState(Parcel in) {
            super(in);
            saveSelectedChildIndex = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The index is written after the superclass state, the same order the Parcel
            // constructor reads it back in.
            super.writeToParcel(out, flags);
            out.writeInt(saveSelectedChildIndex);
        }

        /** Makes the saved state again from its parcel. */
        private static class SaveStateCreator implements Parcelable.Creator<SaveState> {
            @Override
            public SaveState createFromParcel(Parcel in) {
                return new SaveState(in);
            }

            @Override
            public SaveState[] newArray(int size) {
                return new SaveState[size];
            }
        }
    }
}
