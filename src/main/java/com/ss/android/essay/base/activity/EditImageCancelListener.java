package com.ss.android.essay.base.activity;

import android.view.View;

/** The picture editor's cancel: leaves without a result (the caller keeps the picture as it was). */
class EditImageCancelListener implements View.OnClickListener {
    private final UgcEditImageActivity activity;

    EditImageCancelListener(UgcEditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
