package com.ss.android.essay.joke.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands the intro pager's touches to the activity's gesture detector (a fling past the last page
 * opens the main screen) and leaves them to the pager as well.
 */
public class GuideTouchListener implements View.OnTouchListener {
    final GuideActivity activity;

    GuideTouchListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.gestureDetector != null) {
            activity.gestureDetector.onTouchEvent(event);
        }
        return false;
    }
}
