package com.ss.android.essay.base.activity;

import android.view.View;

/** The picture editor's text-sticker button: the text editor opens for a new text sticker. */
class EditTextStickersListener implements View.OnClickListener {
    private final UgcEditImageActivity activity;

    EditTextStickersListener(UgcEditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openTextEditor("", true);
    }
}
