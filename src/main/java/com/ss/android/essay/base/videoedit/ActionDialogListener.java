package com.ss.android.essay.base.videoedit;

import android.content.DialogInterface;

/** The clear dialog of the frame editor: the first choice clears this frame's stickers, the second every frame's. */
class ActionDialogListener implements DialogInterface.OnClickListener {
    private final VideoEditActivity activity;

    ActionDialogListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.clearCurrentStickers();
        } else if (which == 1) {
            activity.clearAllStickers();
        }
    }
}
