package com.ss.android.essay.base.videoedit.anim;

import android.view.animation.Interpolator;

/**
 * The focus ring's bounce: runs quickly to the end, overshoots a little and settles back.
 */
public class FocusBounceInterpolator implements Interpolator {

    private static final float TENSION = 2.0f;

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * ((TENSION + 1) * t + TENSION) + 1.0f;
    }
}
