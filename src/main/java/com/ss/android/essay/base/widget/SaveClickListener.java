package com.ss.android.essay.base.widget;

import android.view.View;

/**
 * The save button of the large-image dialog: saves the image on screen.
 */
public class SaveClickListener implements View.OnClickListener {
    final LargeImageDialog dialog;

    SaveClickListener(LargeImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.saveCurrentImage();
    }
}
