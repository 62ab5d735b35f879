/*
 * Forwards long presses to the attacher's long-click listener, passing the attacher's drawee view,
 * and does nothing when no listener is set.
 */
package com.ss.android.image.photodraweeview;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class PhotoGestureListener extends GestureDetector.SimpleOnGestureListener {
    final Attacher attacher;

    PhotoGestureListener(Attacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        if (this.attacher.longClickListener != null) {
            this.attacher.longClickListener.onLongClick(this.attacher.getDraweeView());
        }

    }
}
