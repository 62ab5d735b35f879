/*
 * Click listener whose onClick does nothing; it keeps a BrowserFragment reference it never reads.
 */
package com.ss.android.sdk.activity;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener {
    final BrowserFragment browserFragment;
    NoOpClickListener(BrowserFragment fragment) {
        this.browserFragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
