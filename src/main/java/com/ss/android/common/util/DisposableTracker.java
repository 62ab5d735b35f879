package com.ss.android.common.util;

/** A cancel token of a screen's loads (see ImageCache); dispose() ends them as the screen goes. */
public class DisposableTracker extends ImageCache {
    public void dispose() {
        cancel();
    }
}
