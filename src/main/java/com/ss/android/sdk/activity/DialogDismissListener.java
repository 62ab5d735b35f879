/*
 * Finishes the hosting Activity when a dialog tied to the BrowserFragment is dismissed; show and
 * cancel events are ignored.
 */
package com.ss.android.sdk.activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.ss.android.sdk.app.DialogStateListener;

public class DialogDismissListener implements DialogStateListener {
    final BrowserFragment browserFragment;
    final Activity activity;
    DialogDismissListener(BrowserFragment fragment, Activity activity) {
        this.browserFragment = fragment;
        this.activity = activity;
    }
    @Override
    public void onShow(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (browserFragment.finishOnDismiss) {
            // Finishing needs the fragment's finishOnDismiss set, its dialogShowing flag clear,
            // and the activity not already finishing.
            if (!browserFragment.dialogShowing && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

}
