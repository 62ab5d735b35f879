package com.bytedance.ies.uikit.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A frame that turns a clearly horizontal fling over its content into a swipe: a fling to the
 * left calls the listener's onSwipeLeft(), a fling to the right its onSwipeRight(). A swipe the
 * listener handles is kept from the children.
 */
public class SwipeOverlayFrameLayout extends FrameLayout {

    /** Told of a swipe to the left or right; each returns whether it handled the swipe. */
    public interface OnSwipeListener {
        boolean onSwipeLeft();

        boolean onSwipeRight();
    }

    private OnSwipeListener mListener;
    private boolean mSwipeEnabled = true;
    private final GestureDetector mDetector;
    private final int mMinDistance;

    public SwipeOverlayFrameLayout(Context context) {
        this(context, null);
    }

    public SwipeOverlayFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMinDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return e1 != null && e2 != null && onSwipe(e2.getX() - e1.getX(), e2.getY() - e1.getY());
            }
        });
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mListener = listener;
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    /** A move of (dx, dy): a swipe when at least the minimum distance and twice as wide as high. */
    boolean onSwipe(float dx, float dy) {
        if (!mSwipeEnabled || mListener == null || Math.abs(dx) < mMinDistance
                || Math.abs(dx) < 2 * Math.abs(dy)) {
            return false;
        }
        return dx < 0 ? mListener.onSwipeLeft() : mListener.onSwipeRight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mSwipeEnabled && mListener != null && mDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSwipeEnabled && mListener != null) {
            mDetector.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
