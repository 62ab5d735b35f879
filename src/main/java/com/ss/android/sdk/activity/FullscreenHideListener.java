/*
 * Bridges the fullscreen video frame's exit callback to the BrowserFragment's chrome client.
 */
package com.ss.android.sdk.activity;

import com.bytedance.ies.uikit.layout.FullscreenVideoFrame;

public class FullscreenHideListener implements FullscreenVideoFrame.Listener {
    final BrowserFragment browserFragment;
    FullscreenHideListener(BrowserFragment fragment) {
        this.browserFragment = fragment;
    }
    @Override
    public void onExitFullscreen() {
        // chromeClient may be null, in which case leaving fullscreen does nothing here.
        if (this.browserFragment.chromeClient != null) {
            browserFragment.chromeClient.onHideCustomView();
        }
    }
}
