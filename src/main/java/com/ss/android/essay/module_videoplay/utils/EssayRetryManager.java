/*
 * A Fresco RetryManager whose tap check is the inverse of the tap-to-retry flag. Its constructor
 * is package-private.
 */
package com.ss.android.essay.module_videoplay.utils;

import com.facebook.drawee.components.RetryManager;

public class EssayRetryManager extends RetryManager {

    EssayRetryManager() {
    }

    /**
     * Always returns the opposite of isTapToRetryEnabled().
     */
    @Override
    public boolean shouldRetryOnTap() {
        return !isTapToRetryEnabled();
    }
}
