package com.ss.android.essay.media.widget;

import android.view.MotionEvent;

/** Hears every touch on a view (the cut step hears its section bar's touches). */
public interface AllTouchListener {
    void onTouchEvent(MotionEvent event);
}
