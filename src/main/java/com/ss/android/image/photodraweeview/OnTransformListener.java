/*
 * Callbacks for drag, scale, fling and reset transformations of the displayed photo.
 */
package com.ss.android.image.photodraweeview;

public interface OnTransformListener {

    void onDrag(float dx, float dy);

    void onScale(float scaleFactor, float focusX, float focusY);

    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    void onReset();
}
