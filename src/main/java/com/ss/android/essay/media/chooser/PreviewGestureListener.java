/*
 * Turns a confirmed single tap on the preview into a toggle of the fragment's bars, and returning
 * true marks the tap as handled.
 */
package com.ss.android.essay.media.chooser;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class PreviewGestureListener extends GestureDetector.SimpleOnGestureListener {
    final MediaPreviewFragment fragment;

    PreviewGestureListener(MediaPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        fragment.toggleBars();
        return true;
    }
}
