/*
 * Turns confirmed single taps into photo-tap or view-tap callbacks, and double taps into scale
 * steps on an Attacher. Photo taps report coordinates relative to the attacher's display
 * rectangle. View taps report raw view coordinates.
 */
package com.ss.android.image.photodraweeview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

public class PhotoTapListener implements GestureDetector.OnDoubleTapListener {

    private Attacher attacher;

    public PhotoTapListener(Attacher attacher) {
        this.setAttacher(attacher);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        boolean res = false;
        if (attacher != null) {
            DraweeView<GenericDraweeHierarchy> draweeView = attacher.getDraweeView();
            if (draweeView != null) {
                if (attacher.getOnPhotoTapListener() != null) {
                    RectF displayRect = attacher.getDisplayRect();
                    if (null != displayRect) {
                        final float x = event.getX(), y = event.getY();
                        // Coordinates are normalized to the display rect: with left 100, width 200
                        // and x 150, xResult is 0.25.
                        if (displayRect.contains(x, y)) {
                            float xResult = (x - displayRect.left)
                                    / displayRect.width();
                            float yResult = (y - displayRect.top)
                                    / displayRect.height();
                            attacher.getOnPhotoTapListener().onPhotoTap(
                                    draweeView, xResult, yResult);
                            // A photo tap inside the rect ends handling here, so the view-tap
                            // listener is not called for it.
                            return true;
                        }
                    }
                }
                // Reached when there is no photo listener, no display rect or a tap outside it.
                if (attacher.getOnViewTapListener() != null) {
                    attacher.getOnViewTapListener().onViewTap(draweeView,
                            event.getX(), event.getY());
                    res = true;
                }
            }
        }
        return res;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        boolean res = true;
        if (attacher == null) {
            return false;
        } else {
            try {
                float scale = attacher.getScale();
                float xResult = event.getX();
                float yResult = event.getY();
                // Cycle through medium, maximum and minimum scale
                if (scale < attacher.getMediumScale()) {
                    attacher.setScale(attacher.getMediumScale(), xResult, yResult,
                            true);
                } else if (scale >= attacher.getMediumScale()
                        && scale < attacher.getMaximumScale()) {
                    attacher.setScale(attacher.getMaximumScale(), xResult, yResult,
                            true);
                } else {
                    attacher.setScale(attacher.getMinimumScale(), xResult, yResult,
                            true);
                }
            } catch (Exception e) {
            }
        }
        // True is returned whenever an attacher exists, even if a scale call threw and the
        // exception was ignored.
        return res;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    public void setAttacher(Attacher attacher) {
        this.attacher = attacher;
    }

}
