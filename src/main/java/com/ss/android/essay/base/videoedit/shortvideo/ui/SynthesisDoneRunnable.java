package com.ss.android.essay.base.videoedit.shortvideo.ui;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.essay.base.R;

import java.io.File;

/** The edited video is made (on the main thread): with a video written the editing ends, else the screen says it failed and the tools show again. */
class SynthesisDoneRunnable implements Runnable {
    private final VideoProcessActivity activity;

    SynthesisDoneRunnable(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.processDialog != null) {
            activity.processDialog.dismiss();
            activity.processDialog = null;
        }
        File out = activity.outputPath == null ? null : new File(activity.outputPath);
        if (out != null && out.isFile() && out.length() > 0) {
            activity.finishEditing();
        } else {
            UIUtils.displayToast(activity, R.string.video_synthesis_failed);
            activity.setSettingVisible(true);
        }
    }
}
