/*
 * Single hook that receives a MotionEvent and returns a boolean interception decision.
 */
package com.ss.android.essay.module_detail.ui;

import android.view.MotionEvent;

public interface TouchInterceptListener {
    boolean onInterceptTouch(MotionEvent motionEvent);
}
