package com.bytedance.livestudio.rtc.engine;

import android.view.View;

/** Where the engine draws one user's video: the view, how it fills it, and whose video it is. */
public class VideoCanvasWrapper {
    /** Fills the view, cropping what overflows. */
    public static final int RENDER_MODE_HIDDEN = 1;
    /** Fits inside the view, leaving bars. */
    public static final int RENDER_MODE_FIT = 2;

    public final View view;
    public final int renderMode;
    public final int uid;

    public VideoCanvasWrapper(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
