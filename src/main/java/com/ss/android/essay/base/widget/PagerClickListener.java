package com.ss.android.essay.base.widget;

import android.view.View;

/**
 * A tap on the large-image pager (or, through TapListener, on the image) closes the dialog.
 */
public class PagerClickListener implements View.OnClickListener {
    final LargeImageDialog dialog;

    PagerClickListener(LargeImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
