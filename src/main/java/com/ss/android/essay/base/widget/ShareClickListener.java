package com.ss.android.essay.base.widget;

import android.view.View;

/**
 * The share button of the large-image dialog: opens the share panel for the image on screen.
 */
public class ShareClickListener implements View.OnClickListener {
    final LargeImageDialog dialog;

    ShareClickListener(LargeImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.shareCurrentImage();
    }
}
