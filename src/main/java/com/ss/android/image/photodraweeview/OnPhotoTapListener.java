package com.ss.android.image.photodraweeview;

import android.view.View;

/**
 * Callback for a single tap on the photo.
 */
public interface OnPhotoTapListener {

    /**
     * x and y are fractions 0 to 1 of the displayed image's width and height.
     */
    void onPhotoTap(View view, float x, float y);

}
