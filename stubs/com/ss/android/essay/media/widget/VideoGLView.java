package com.ss.android.essay.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Stand-in piece of the media maker's native media engine (libnhmm_sf, not served): the GL view
 * its player (NXPlayer) draws the edited frames on. Without the engine it is a plain surface that
 * nothing draws on.
 */
public class VideoGLView extends SurfaceView {
    public VideoGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
