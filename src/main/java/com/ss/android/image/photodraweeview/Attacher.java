package com.ss.android.image.photodraweeview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

import java.lang.ref.WeakReference;

/**
 * Joins the tap gestures of a picture view to its listeners: a single tap goes to the photo-tap
 * listener (inside the picture, in 0..1 of its size) or the view-tap listener, a long press to the
 * long-click listener, and a double tap steps the zoom through medium, maximum and minimum scale
 * (about the tapped point).
 */
public class Attacher implements View.OnTouchListener {
    public static final float DEFAULT_MIN_SCALE = 1.0f;
    public static final float DEFAULT_MID_SCALE = 1.75f;
    public static final float DEFAULT_MAX_SCALE = 3.0f;
    private static final long ZOOM_DURATION = 200L;

    private final WeakReference<DraweeView<GenericDraweeHierarchy>> draweeView;
    private final GestureDetector gestureDetector;
    View.OnLongClickListener longClickListener;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    private OnScaleChangeListener scaleChangeListener;
    private float minimumScale = DEFAULT_MIN_SCALE;
    private float mediumScale = DEFAULT_MID_SCALE;
    private float maximumScale = DEFAULT_MAX_SCALE;

    /** Listens to the view's touches (it still handles them itself). */
    public Attacher(DraweeView<GenericDraweeHierarchy> view) {
        this.draweeView = new WeakReference<>(view);
        this.gestureDetector = new GestureDetector(view.getContext(), new PhotoGestureListener(this));
        this.gestureDetector.setOnDoubleTapListener(new PhotoTapListener(this));
        view.setOnTouchListener(this);
    }

    public DraweeView<GenericDraweeHierarchy> getDraweeView() {
        return draweeView.get();
    }

    public OnPhotoTapListener getOnPhotoTapListener() {
        return photoTapListener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public OnViewTapListener getOnViewTapListener() {
        return viewTapListener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        this.scaleChangeListener = listener;
    }

    public float getMinimumScale() {
        return minimumScale;
    }

    public float getMediumScale() {
        return mediumScale;
    }

    public float getMaximumScale() {
        return maximumScale;
    }

    /** The view's present zoom. */
    public float getScale() {
        View view = getDraweeView();
        return view == null ? minimumScale : view.getScaleX();
    }

    /**
     * Where the picture is drawn in the view, or null before it is loaded.
     */
    public RectF getDisplayRect() {
        DraweeView<GenericDraweeHierarchy> view = getDraweeView();
        if (view == null || !view.hasHierarchy()) {
            return null;
        }
        RectF bounds = new RectF();
        view.getHierarchy().getActualImageBounds(bounds);
        return bounds.isEmpty() ? null : bounds;
    }

    /**
     * Zooms the view to the scale (kept between the minimum and maximum) about the focal point, at
     * once or animated.
     */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        View view = getDraweeView();
        if (view == null) {
            return;
        }
        float target = Math.max(minimumScale, Math.min(maximumScale, scale));
        float previous = getScale();
        view.setPivotX(focalX);
        view.setPivotY(focalY);
        if (animate) {
            view.animate().scaleX(target).scaleY(target).setDuration(ZOOM_DURATION).start();
        } else {
            view.setScaleX(target);
            view.setScaleY(target);
        }
        if (scaleChangeListener != null && previous > 0) {
            scaleChangeListener.onScale(target / previous, focalX, focalY);
        }
    }

    /** Reads the taps; the touch is left to the view (returns false). */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return false;
    }
}
