package com.ss.android.image.photodraweeview;

import android.view.View;

/**
 * Callback for a single tap on the view.
 */
public interface OnViewTapListener {

    /**
     * x and y are raw view coordinates taken from the motion event.
     */
    void onViewTap(View view, float x, float y);

}
