/*
 * When run, sets the BrowserActivity's closeButton to View.VISIBLE, so the button must already
 * exist by then.
 */
package com.ss.android.sdk.activity;

import android.view.View;

public class ShowCloseButtonTask implements Runnable{
    final BrowserActivity activity;
    ShowCloseButtonTask(BrowserActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        this.activity.closeButton.setVisibility(View.VISIBLE);
    }
}
