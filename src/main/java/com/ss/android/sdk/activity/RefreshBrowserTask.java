/*
 * Reloads the BrowserFragment's page through reloadPage() whenever the task is run.
 */
package com.ss.android.sdk.activity;

public class RefreshBrowserTask implements Runnable {
    final BrowserFragment browserFragment;
    RefreshBrowserTask(BrowserFragment fragment) {
        this.browserFragment = fragment;
    }

    @Override
    public void run() {
        browserFragment.reloadPage();
    }
}
