/*
 * Draws a pulse of five concentric rings around the view's center. The constructor reads the
 * color, inner radius and repeat flag from XML. It then builds five Ripple objects with growing
 * radii, falling peak alphas and staggered start delays, plus one ValueAnimator whose value is
 * never read. Through its listener, that animator starts, restarts and cancels the rings, and it
 * requests a redraw on every frame. onDraw lets each ring paint its current state. startRipple and
 * stopRipple are the public controls; with repeat set, the master animator loops forever and
 * restarts all rings each cycle.
 */
package com.ss.android.ies.live.sdk.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RippleView extends View {
    public static ChangeQuickRedirect quickRedirect;
    private ValueAnimator animator;
    private int innerRadius;
    private boolean repeat;
    private List<Ripple> ripples;
    private int rippleColor;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attributes, the color and inner radius stay 0 and repeat stays false, so every
        // ring has zero radius.
        if (attrs != null) {
            TypedArray typedArray = context.getResources().obtainAttributes(attrs, R.styleable.RippleView);
            if (typedArray.hasValue(R.styleable.RippleView_ripple_color)) {
                this.rippleColor = typedArray.getColor(R.styleable.RippleView_ripple_color, 0);
                // Only the RGB bits are kept because Ripple ORs its animated alpha into the top
                // byte; for example, 0x80FF0000 becomes 0xFF0000.
                this.rippleColor &= 0xffffff;
            }
            if (typedArray.hasValue(R.styleable.RippleView_ripple_inner_radius)) {
                this.innerRadius = typedArray.getDimensionPixelSize(R.styleable.RippleView_ripple_inner_radius, 10);
            }
            if (typedArray.hasValue(R.styleable.RippleView_ripple_repeat)) {
                this.repeat = typedArray.getBoolean(R.styleable.RippleView_ripple_repeat, false);
            }
            typedArray.recycle();
        }
        this.ripples = new ArrayList(5);
        // Ring i starts at innerRadius times scales[i] and grows by the factor scales[i + 1],
        // which is why six scales serve five rings; with an inner radius of 100, ring 1 grows from
        // 108 to about 125.3.
        float[] scales = new float[]{1.0f, 1.08f, 1.16f, 1.28f, 1.42f, 1.6f};
        // Peak alphas fall from 0.8 to 0.1, so the outer rings stay fainter.
        float[] alphas = new float[]{0.8f, 0.8f, 0.4f, 0.2f, 0.1f};
        // Rings start 144 ms apart; the last starts at 576 ms and ends at 576 + 720 = 1296 ms,
        // which matches the master animator's duration.
        int[] durations = new int[]{0, 144, 288, 432, 576};
        for (int i = 0; i < 5; i++) {
            this.ripples.add(new Ripple(((float) this.innerRadius) * scales[i], this.rippleColor, alphas[i], scales[i + 1], durations[i]));
        }
        // The 0 to 1440 range is never read; this animator only supplies timing and the update
        // callbacks.
        this.animator = ValueAnimator.ofInt(new int[]{0, 1440}).setDuration(1296);
        if (this.repeat) {
            this.animator.setRepeatMode(ValueAnimator.RESTART);
            this.animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        // The rings start, restart and cancel together with the master animator through this
        // listener.
        this.animator.addListener(new AnimatorListenerAdapter() {
            public static ChangeQuickRedirect quickRedirect;

            public void onAnimationStart(Animator animation) {
                if (PatchProxy.isSupport(new Object[]{animation}, this, quickRedirect, false, 7539, new Class[]{Animator.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{animation}, this, quickRedirect, false, 7539, new Class[]{Animator.class}, Void.TYPE);
                    return;
                }
                Iterator it = RippleView.this.ripples.iterator();
                while (it.hasNext()) {
                    ((Ripple) it.next()).start();
                }
            }

            public void onAnimationCancel(Animator animation) {
                if (PatchProxy.isSupport(new Object[]{animation}, this, quickRedirect, false, 7540, new Class[]{Animator.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{animation}, this, quickRedirect, false, 7540, new Class[]{Animator.class}, Void.TYPE);
                    return;
                }
                Iterator it = RippleView.this.ripples.iterator();
                while (it.hasNext()) {
                    ((Ripple) it.next()).cancel();
                }
                // A final redraw paints the zeroed rings, which clears the last frame.
                RippleView.this.postInvalidate();
            }

            public void onAnimationRepeat(Animator animation) {
                if (PatchProxy.isSupport(new Object[]{animation}, this, quickRedirect, false, 7541, new Class[]{Animator.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{animation}, this, quickRedirect, false, 7541, new Class[]{Animator.class}, Void.TYPE);
                    return;
                }
                // Each repeat of a looping master restarts every ring with its own start delay,
                // giving a new staggered pulse.
                Iterator it = RippleView.this.ripples.iterator();
                while (it.hasNext()) {
                    ((Ripple) it.next()).start();
                }
            }
        });
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public static ChangeQuickRedirect quickRedirect;

            public void onAnimationUpdate(ValueAnimator animation) {
                if (PatchProxy.isSupport(new Object[]{animation}, this, quickRedirect, false, 7556, new Class[]{ValueAnimator.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{animation}, this, quickRedirect, false, 7556, new Class[]{ValueAnimator.class}, Void.TYPE);
                } else {
                    // Each frame of the master animator requests a redraw; postInvalidate also
                    // works when called off the UI thread.
                    RippleView.this.postInvalidate();
                }
            }
        });
    }

    public void onDraw(Canvas canvas) {
        if (PatchProxy.isSupport(new Object[]{canvas}, this, quickRedirect, false, 7534, new Class[]{Canvas.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{canvas}, this, quickRedirect, false, 7534, new Class[]{Canvas.class}, Void.TYPE);
            return;
        }
        super.onDraw(canvas);
        // The measured size gives the center point that each ring draws around.
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        for (Ripple ripple : this.ripples) {
            ripple.draw(canvas, w, h);
        }
    }

    public void startRipple() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7535, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7535, new Class[0], Void.TYPE);
            return;
        }
        // Cancels the current animator, then starts a clone that carries the same listeners, so
        // only one animator runs at a time.
        this.animator.cancel();
        this.animator = this.animator.clone();
        this.animator.start();
    }

    public void stopRipple() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7536, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7536, new Class[0], Void.TYPE);
        } else {
            // Once the animator has started, cancelling it runs the cancel listener, which resets
            // the rings and redraws.
            this.animator.cancel();
        }
    }
}
