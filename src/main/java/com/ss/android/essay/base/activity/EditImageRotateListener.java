package com.ss.android.essay.base.activity;

import android.view.View;

/** The picture editor's rotate: the picture turns a quarter clockwise. */
class EditImageRotateListener implements View.OnClickListener {
    private final UgcEditImageActivity activity;

    EditImageRotateListener(UgcEditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.rotation = (activity.rotation + 90f) % 360f;
        activity.imageView.setRotation(activity.rotation);
    }
}
