package com.ss.android.essay.base.videoedit.shortvideo.ui;

import com.ss.android.essay.base.videoedit.shortvideo.config.ShortVideoPaths;
import com.ss.android.medialib.FFmpegManager2;

/**
 * The cut, off the main thread: the chosen span of the video into a new file; done, message 1 opens
 * the next screen (at once, or when the screen is back in front); failed, message -1.
 */
class ProcessRunnable implements Runnable {
    private final CutVideoActivity activity;

    ProcessRunnable(CutVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String output = ShortVideoPaths.createOutputPath();
        int result = FFmpegManager2.getInstance().cutVideo(activity.filePath, output, activity.startTime, activity.duration);
        if (result != 0) {
            activity.handler.sendEmptyMessage(-1);
            return;
        }
        activity.outputPath = output;
        activity.pendingResume = true;
        activity.handler.sendEmptyMessage(1);
    }
}
