package com.ss.android.image.photodraweeview;

/**
 * Callback for scale changes.
 */
public interface OnScaleChangeListener {

    /**
     * scaleFactor is passed together with the focus point of the change.
     */
    void onScale(float scaleFactor, float focusX, float focusY);
}
