/*
 * A frame layout that is added straight into a window through WindowManager, where the user can
 * drag it or tap it. show adds it with the caller's layout params and uses the screen size as the
 * default drag bounds. onTouchEvent records raw touch positions, and moveView shifts layoutParams
 * by each finger delta, respecting gravity and clamping to the bounds. On release, a small
 * movement counts as a click; a quick drag instead animates the view to the nearer screen side,
 * and the position is saved to shared preferences. Touch handling relies on show having set
 * windowManager and layoutParams.
 */
package com.ss.android.ies.live.sdk.floatlive.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.ies.live.sdk.app.SharePrefCache;

/**
 * 悬浮窗
 */
public class FloatView extends FrameLayout {

    /**
     * Raw screen coordinates at ACTION_DOWN, compared with upX/upY on release to tell a tap from a
     * drag.
     */
    private float downX, downY;
    /**
     * lastX/lastY hold the previous touch position, so each ACTION_MOVE applies only the distance
     * moved since the last event.
     */
    private float lastX, currentX;
    private float lastY, currentY;
    private float upX, upY;
    /**
     * Time of ACTION_DOWN in milliseconds; snapToEdge uses it to animate only quick drags.
     */
    private long pressTime;
    private int screenWidth;
    private int screenHeight;
    /**
     * When false, every touch is consumed with no move and no click callback.
     */
    private boolean movable = true;
    /**
     * True while a snap animation runs; touches are swallowed meanwhile so a drag cannot fight the
     * animator over layoutParams.x.
     */
    private boolean animating = false;
    /**
     * Set by show and cleared by hide; the snap animator checks it before touching the window.
     */
    private boolean attached = false;

    private OnFloatViewClickListener listener;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;

    /**
     * Drag limits for layoutParams.x/y. A zero maxX or maxY is replaced by the screen size in
     * show, and a negative minY or maxY turns off that Y limit in moveView.
     */
    private int minX = 0;
    private int maxX = 0;
    private int minY = 0;
    private int maxY = 0;

    public FloatView(Context context) {
        super(context);
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMovable(boolean move) {
        movable = move;
    }

    public void setBounds(int minX, int maxX, int minY, int maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    /**
     * Show this view.
     *
     * @param params params that describe the view to be shown.
     */
    public void show(WindowManager.LayoutParams params) {
        // Returns early if the view already has a parent, so a second call does not add it to the
        // window twice.
        if(getParent() != null || params == null) {
            return;
        }
        windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = params;
        windowManager.addView(this, layoutParams);
        attached = true;
        screenWidth = UIUtils.getScreenWidth(getContext());
        screenHeight = UIUtils.getScreenHeight(getContext());
        // A zero max means no bound was set, so the screen edge is used instead.
        if(maxX == 0) {
            maxX = screenWidth;
        }
        if(maxY == 0) {
            maxY = screenHeight;
        }
    }

    /**
     * Hide this view.
     */
    public void hide() {
        if(windowManager == null || !attached) {
            return;
        }
        // Removes the view synchronously, so attached is false only once the view is actually
        // gone.
        windowManager.removeViewImmediate(this);
        attached = false;
    }

    /**
     * Set the float view click listener.
     *
     * @param listener listener
     */
    public void setOnFloatViewClickListener(OnFloatViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * The float view click listener.
     */
    public interface OnFloatViewClickListener {
        /**
         * On floating button clicked.
         */
        void onFloatClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true still consumes the event, so a non-movable view also never reports
        // clicks.
        if(!movable) {
            return true;
        }
        if(animating) {
            return true;
        }
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                lastX = event.getRawX();
                lastY = event.getRawY();
                pressTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getRawX();
                currentY = event.getRawY();
                moveView();
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getRawX();
                upY = event.getRawY();
                // Counts as a tap when both axes stay within the touch slop. With a slop of 8 px,
                // a press at (100,200) and a release at (105,203) is a click; a release at
                // (130,200) triggers a snap.
                if(Math.abs(downX - upX) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && Math.abs(downY - upY) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    listener.onFloatClick();
                } else {
                    snapToEdge();
                }
                // Saved on every release; if a snap animation starts, onAnimationEnd saves again
                // with the final x.
                savePosition();
                break;
        }
        return true;
    }

    private void snapToEdge() {
        long elapsedTime = System.currentTimeMillis() - pressTime;
        // Only releases within 500 ms of the press snap to an edge; slower drags stay where they
        // were dropped.
        if(elapsedTime > 500) {
            return;
        }
        animating = true;
        int x = getMeasuredWidth();
        int xMove = layoutParams.x;
        // Compares the view's horizontal center with the screen's center using integer division.
        // For example, width 200 and x 500 on a 1080 px screen give 100 + 500 = 600 > 540, so the
        // view goes right.
        if((x / 2) + xMove > screenWidth / 2) {
            // move to right side.
            animateToSide(0);
        } else {
            // move to left side.
            animateToSide(1);
        }
    }

    private void animateToSide(int side) {
        final int viewWidth = getMeasuredWidth();
        ValueAnimator va;
        // Side 0 targets the right edge, screenWidth - viewWidth; any other value targets x = 0.
        if(side == 0) {
            va = ValueAnimator.ofInt(layoutParams.x, screenWidth - viewWidth);
        } else {
            va = ValueAnimator.ofInt(layoutParams.x, 0);
        }
        va.setTarget(layoutParams);
        // A short 100 ms move with a bounce interpolator, so the view overshoots and settles at
        // the edge.
        va.setDuration(100);
        va.setInterpolator(new BounceInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if(!attached) { // The view may have been removed from the window.
                    return;
                }
                layoutParams.x = (Integer)animation.getAnimatedValue();
                windowManager.updateViewLayout(FloatView.this, layoutParams);
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the flag so touches are accepted again, then persists the x position the
                // animation ended on.
                animating = false;
                savePosition();
            }
        });
        va.start();
    }

    private void savePosition() {
        SharePrefCache.inst().setFloatLiveX(layoutParams.x);
        SharePrefCache.inst().setFloatLiveY(layoutParams.y);
    }

    private void moveView() {
        // With LEFT gravity, x grows as the finger moves right. With RIGHT gravity, x is an offset
        // from the right edge, so a +30 px finger move lowers x by 30. With neither set, the drag
        // leaves x unchanged.
        if((layoutParams.gravity & Gravity.LEFT) == Gravity.LEFT) {
            layoutParams.x = (int) (layoutParams.x + currentX - lastX);
        } else if((layoutParams.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            layoutParams.x = (int) (layoutParams.x + lastX - currentX);
        }
        // Clamps the offset itself to [minX, maxX]; unlike Y, the view's width is not subtracted
        // here.
        if(layoutParams.x < minX) {
            layoutParams.x = minX;
        } else if(layoutParams.x > maxX) {
            layoutParams.x = maxX;
        }
        if((layoutParams.gravity & Gravity.TOP) == Gravity.TOP) {
            layoutParams.y = (int) (layoutParams.y + currentY - lastY);
        } else if ((layoutParams.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            layoutParams.y = (int) (layoutParams.y + lastY - currentY);
        }
        // Each Y limit applies only when it is non-negative. The upper limit subtracts the
        // measured height: with maxY 1920 and height 300, y stops at 1620.
        if(minY >= 0 && layoutParams.y < minY) {
            layoutParams.y = minY;
        }
        if(maxY >= 0 && layoutParams.y > maxY - getMeasuredHeight()) {
            layoutParams.y = maxY - getMeasuredHeight();
        }
        // Updated after clamping, so motion past a bound is not carried into the next move.
        lastX = currentX;
        lastY = currentY;
        windowManager.updateViewLayout(this, layoutParams);
    }
}
