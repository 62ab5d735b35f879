package com.ss.android.essay.base.widget;

import android.content.DialogInterface;

/**
 * When the large-image dialog shows, its pager is bound to the images set before show().
 */
public class ShowListener implements DialogInterface.OnShowListener {
    final LargeImageDialog dialog;

    ShowListener(LargeImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface d) {
        dialog.refreshViews();
    }
}
