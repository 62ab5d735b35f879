package com.alvabex.feature.fantasy.widget.utils;

import android.view.animation.DecelerateInterpolator;

/**
 * Starts fast and slows down towards the end; a larger factor slows down more.
 */
public class FactorInterpolator extends DecelerateInterpolator {
    public FactorInterpolator(float factor) {
        super(factor);
    }
}
