package com.ss.android.essay.base.videoedit.shortvideo.ui;

import com.ss.android.essay.base.videoedit.shortvideo.config.ShortVideoPaths;
import com.ss.android.medialib.FFmpegManager2;
import com.ss.android.medialib.illustrator.painter.PainterFragment;

/**
 * The cut, off the main thread: the chosen span of the video into a new file; done, message 1 opens
 * the next screen (at once, or when the screen is back in front); failed, message -1.
 * For the edit screen (VideoProcessActivity): its stickers and doodle, if any, are saved as the
 * picture laid over the video, then the edited video is made (on the main thread).
 */
class ProcessRunnable implements Runnable {
    private final CutVideoActivity activity;
    private final VideoProcessActivity processActivity;

    ProcessRunnable(CutVideoActivity activity) {
        this.activity = activity;
        this.processActivity = null;
    }

    ProcessRunnable(VideoProcessActivity activity) {
        this.activity = null;
        this.processActivity = activity;
    }

    @Override
    public void run() {
        if (processActivity != null) {
            final VideoProcessActivity a = processActivity;
            if (a.stickersLayout.getChildCount() > 0 || a.stickersLayout.getBackground() != null) {
                a.saveImage(PainterFragment.imageDir, PainterFragment.imageName);
            }
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    a.startSynthesis();
                }
            });
            return;
        }
        String output = ShortVideoPaths.createOutputPath();
        if (FFmpegManager2.getInstance().cutVideo(activity.filePath, output, activity.startTime, activity.duration) != 0) {
            activity.handler.sendEmptyMessage(-1);
            return;
        }
        activity.outputPath = output;
        activity.pendingResume = true;
        activity.handler.sendEmptyMessage(1);
    }
}
