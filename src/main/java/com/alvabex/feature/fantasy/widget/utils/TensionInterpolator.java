package com.alvabex.feature.fantasy.widget.utils;

import android.view.animation.OvershootInterpolator;

/**
 * The game's springy motion: goes past the end by an amount set by tension, then settles back.
 */
public class TensionInterpolator extends OvershootInterpolator {
    public TensionInterpolator(float tension) {
        super(tension);
    }
}
