/*
 * Keeps horizontal swipes over a banner pager from being taken as pull-to-refresh drags. Callers
 * pass in the pager and the view whose bottom edge bounds the banner area through
 * setPagerAndContentView. Until both are set, every event goes straight to the parent's
 * interception logic. Gesture state (down point, last point, pointer id and dragging flag) is
 * reset on each down and checked on later moves. The paging touch slop is read once, at
 * construction.
 */
package com.ss.android.essay.baseview.feed.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BannerSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * When the patch hook reports support for a method id, the call is sent through it and the
     * method body below is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Id of the first pointer at down; moves are read at this pointer's index.
     */
    private int activePointerId;
    private float downX;
    private float downY;
    View contentView;
    private float lastX;
    private float lastY;
    /**
     * Set once a move is handed to the pager; every later move then returns false without new
     * checks, until the next down.
     */
    private boolean dragging;
    private int touchSlop;
    ViewPager viewPager;

    public BannerSwipeRefreshLayout(Context context) {
        super(context);
        initTouchSlop(context);
    }

    public BannerSwipeRefreshLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 10870, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 10870, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        this.touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
        this.dragging = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (PatchProxy.isSupport(new Object[]{motionEvent}, this, changeQuickRedirect, false, 10871, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{motionEvent}, this, changeQuickRedirect, false, 10871, new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
        }
        // A lookup for a pointer index that is not present throws IllegalArgumentException; the
        // catch returns false so such an event is not intercepted.
        try {
            if (this.viewPager != null) {
                if (this.contentView != null) {
                    switch (motionEvent.getAction()) {
                        // A down resets all gesture state.
                        case MotionEvent.ACTION_DOWN:
                            this.downX = motionEvent.getX();
                            this.lastX = this.downX;
                            this.downY = motionEvent.getY();
                            this.lastY = this.downY;
                            this.dragging = false;
                            this.activePointerId = MotionEventCompat.getPointerId(motionEvent, 0);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (!this.dragging) {
                                int findPointerIndex = MotionEventCompat.findPointerIndex(motionEvent, this.activePointerId);
                                float x = MotionEventCompat.getX(motionEvent, findPointerIndex);
                                // Distances are measured from lastX, which after the first move
                                // sits one slop beyond downX. For example, with slop 16 and a down
                                // at x=100, a move to 110 gives 10, which is too small, and lastX
                                // becomes 116. A move to 140 then gives 24, which passes if
                                // vertical travel stays under 12.
                                float abs = Math.abs(x - this.lastX);
                                float y = MotionEventCompat.getY(motionEvent, findPointerIndex);
                                float abs2 = Math.abs(y - this.lastY);
                                // A mostly horizontal move inside the banner is left to the pager
                                if ((x - this.lastX <= 0.0f || this.viewPager.getCurrentItem() != 0) && abs > ((float) this.touchSlop) && abs * 0.5f > abs2 && this.contentView.getBottom() > y) {
                                    this.dragging = true;
                                    return false;
                                }
                                // Otherwise lastX is pinned one slop from the down point on the
                                // side the finger has moved, and the event falls through to the
                                // parent logic.
                                if (x - this.downX > 0.0f) {
                                    findPointerIndex = this.touchSlop;
                                } else {
                                    findPointerIndex = -this.touchSlop;
                                }
                                this.lastX = ((float) findPointerIndex) + this.downX;
                                this.lastY = y;
                                break;
                            }
                            return false;
                    }
                }
            }
            // Reached for downs, for moves that do not qualify, for any other action, or when the
            // pager or content view is unset.
            return super.onInterceptTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Both must be non-null for the banner checks to run; the content view's bottom is compared
     * with the touch y.
     */
    public void setPagerAndContentView(ViewPager viewPager, View view) {
        this.viewPager = viewPager;
        this.contentView = view;
    }

    /**
     * Callback carrying the same pair that setPagerAndContentView takes; this class never calls it
     * itself.
     */
    public interface OnBannerAttachListener {
        void onBannerAttach(ViewPager viewPager, View view);
    }
}
