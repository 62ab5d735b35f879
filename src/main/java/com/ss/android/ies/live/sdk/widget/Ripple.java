/*
 * Models one expanding ring. An AnimatorSet drives two float properties: alpha rises from zero to
 * a peak and back, while the radius grows from a base to a scaled size. Both are set through the
 * public getter and setter pairs, which ObjectAnimator finds by name. draw paints the ring with
 * the current values, centered in the given area, so the owner must call start and redraw each
 * frame for it to move. cancel stops the set and zeroes both values, so the next draw shows
 * nothing.
 */
package com.ss.android.ies.live.sdk.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class Ripple {
    public static ChangeQuickRedirect changeQuickRedirect;
    private AnimatorSet mAnimatorSet;
    private int mColor;
    private float mCurrentAlpha;
    private float mCurrentRadius;
    private Paint mPaint;

    Ripple(float baseRadius, int color, float baseAlpha, float maxRadiusScale, int startDelay) {
        this.mColor = color;
        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setStrokeWidth(2.0f);
        // The property names must match setCurrentAlpha and setCurrentRadius, which ObjectAnimator
        // calls by reflection; renaming those setters stops the animation.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "currentAlpha", new float[]{0.0f, baseAlpha, 0.0f}).setDuration(720);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
        // The radius runs from baseRadius to maxRadiusScale times it; for example, 100 grows to
        // 116 with a scale of 1.16.
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(this, "currentRadius", new float[]{baseRadius, maxRadiusScale * baseRadius}).setDuration(360);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
        this.mAnimatorSet = new AnimatorSet();
        this.mAnimatorSet.playTogether(alphaAnimator, scaleAnimator);
        // AnimatorSet.setDuration overrides each child's own duration, so alpha and radius both
        // run for 720 ms.
        this.mAnimatorSet.setDuration(720);
        // The start delay staggers this ring against its siblings, and it applies again on every
        // start.
        this.mAnimatorSet.setStartDelay((long) startDelay);
    }

    void start() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7531, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7531, new Class[0], Void.TYPE);
        } else {
            this.mAnimatorSet.start();
        }
    }

    void cancel() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7532, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7532, new Class[0], Void.TYPE);
            return;
        }
        // Zeroing the values means a draw after cancel paints a transparent circle of radius zero,
        // wherever the animators stopped.
        this.mCurrentRadius = 0.0f;
        this.mCurrentAlpha = 0.0f;
        this.mAnimatorSet.cancel();
    }

    void draw(Canvas canvas, int width, int height) {
        if (PatchProxy.isSupport(new Object[]{canvas, new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, 7533, new Class[]{Canvas.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{canvas, new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, 7533, new Class[]{Canvas.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Current alpha goes into the top byte of the RGB color.
        this.mPaint.setColor((((int) (255.0f * this.mCurrentAlpha)) << 24) | this.mColor);
        // The OR above needs mColor to have a zero alpha byte; for example, alpha 0.4 yields 102,
        // or 0x66, in the top byte. The ring is centered at half the width and height and drawn as
        // a 2 px outline.
        canvas.drawCircle(((float) width) * 0.5f, ((float) height) * 0.5f, this.mCurrentRadius, this.mPaint);
    }

    public float getCurrentAlpha() {
        return this.mCurrentAlpha;
    }

    public void setCurrentAlpha(float currentAlpha) {
        this.mCurrentAlpha = currentAlpha;
    }

    public float getCurrentRadius() {
        return this.mCurrentRadius;
    }

    public void setCurrentRadius(float currentRadius) {
        this.mCurrentRadius = currentRadius;
    }
}
