/*
 * Keeps one shared list of registered views and, when enabled, turns raw screen touch events into
 * clicks on whichever registered view lies under the touch. Callers register views, turn the
 * handler on with setShouldClick, then pass each MotionEvent and a touch slop to performClick. A
 * DOWN inside a visible view arms it, a MOVE past the slop disarms it, and an UP while armed calls
 * the view's own performClick. Views are held weakly, so views that have been collected are
 * skipped. Each method except setShouldClick first hands the call to Robust's PatchProxy when
 * changeQuickRedirect is set and supported.
 */
package com.ss.android.essay.base.main;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public enum ClickHandler{

    INSTANCE;

    /**
     * Robust patch hook; while it is null every method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Duplicates are allowed: registering a view twice adds two entries that are tracked on their
     * own, so one UP can click that view twice.
     */
    private List<ClickViewInfo> mClickViews = new ArrayList<>();
    /**
     * Starts false, so performClick returns false and changes no press state until it is enabled.
     */
    private boolean mShouldClick = false;




    public void registerClickView(View view) {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view},this,changeQuickRedirect,false,2607)){
            PatchProxy.accessDispatchVoid(new Object[]{view},this,changeQuickRedirect,false,2607);
        }else{
            mClickViews.add(new ClickViewInfo(view));
        }
    }

    public void clear(){
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,2608)){
            PatchProxy.accessDispatchVoid(new Object[0],this,changeQuickRedirect,false,2608);
        }else{
            mClickViews.clear();
        }
    }

    public void setShouldClick(boolean shouldClick){
        mShouldClick = shouldClick;
    }

    /**
     * Returns true if at least one armed view received the UP; overlapping views can all click on
     * the same UP.
     */
    public boolean performClick(MotionEvent event, int mTouchSlop) {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{event,new Integer(mTouchSlop)},this,changeQuickRedirect,false,2609)){
            return (Boolean)PatchProxy.accessDispatch(new Object[]{event,new Integer(mTouchSlop)},this,changeQuickRedirect,false,2609);
        }else {
            boolean handled = false;
            if (mShouldClick) {
                for (ClickViewInfo clickViewInfo : mClickViews) {
                    if (clickViewInfo != null && clickViewInfo.getView() != null) {
                        View v = clickViewInfo.getView();
                        RectF rect = calcViewLocation(v);
                        // Raw coordinates are screen-relative, which matches the rectangle built
                        // from getLocationOnScreen.
                        if (rect.contains(event.getRawX(), event.getRawY())
                                && v.getVisibility() == View.VISIBLE) {

                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                clickViewInfo.pressed = true;

                                clickViewInfo.downX = event.getRawX();
                                clickViewInfo.downY = event.getRawY();
                            } else if (event.getAction() == MotionEvent.ACTION_UP
                                    && clickViewInfo.pressed) {
                                clickViewInfo.pressed = false;
                                v.performClick();
                                handled = true;
                            } else if (event.getAction() == MotionEvent.ACTION_MOVE
                                    && clickViewInfo.pressed) {
                                // With a slop of 8 and a down at x=100, a move to x=108 disarms
                                // the view, while x=107 keeps it pressed.
                                if (Math.abs(event.getRawX() - clickViewInfo.downX) >= mTouchSlop
                                        || Math.abs(event.getRawY() - clickViewInfo.downY) >= mTouchSlop) {
                                    clickViewInfo.pressed = false;
                                }
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_DOWN
                                || event.getAction() == MotionEvent.ACTION_MOVE) {
                            clickViewInfo.pressed = false;
                        }
                    }
                }
            }
            return handled;
        }
    }

    private class ClickViewInfo{
        public static ChangeQuickRedirect changeQuickRedirect;
        public boolean pressed;
        public float downX;
        public float downY;
        public WeakReference<View> viewRef;

        /**
         * The weak reference lets the view be collected without unregistering it; getView then
         * returns null and the view is skipped.
         */
        public ClickViewInfo(View view){
            viewRef = new WeakReference<View>(view);
        }

        public View getView(){
            if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,2604)){
                return (View) PatchProxy.accessDispatch(new Object[0],this,changeQuickRedirect,false,2604);
            }else{
                return viewRef != null ? viewRef.get() : null;
            }

        }
    }

    /**
     * Builds the screen-space rectangle from the view's origin plus its measured size; for
     * example, origin (10,20) and size 100x50 give (10,20,110,70). An unmeasured view gets zero
     * size.
     */
    private RectF calcViewLocation(View v){
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v},this,changeQuickRedirect,false,2610)){
            return (RectF) PatchProxy.accessDispatch(new Object[]{v},this,changeQuickRedirect,false,2610);
        }else{
            int[] location = new int[2];
            v.getLocationOnScreen(location);

            return new RectF(location[0],location[1],location[0] + v.getMeasuredWidth(),location[1] + v.getMeasuredHeight());

        }
    }
}
