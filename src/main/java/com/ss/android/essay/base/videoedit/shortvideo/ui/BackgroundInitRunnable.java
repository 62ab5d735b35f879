package com.ss.android.essay.base.videoedit.shortvideo.ui;

import com.ss.android.essay.lib.ffmpeg.FFmpegManager;
import com.ss.android.medialib.filter.FilterResources;
import com.ss.android.medialib.illustrator.painter.PainterFragment;

import java.io.File;

/** The screen's setup off the main thread: the work and doodle folders are made and the media libraries' version is checked. */
class BackgroundInitRunnable implements Runnable {
    private final VideoProcessActivity activity;

    BackgroundInitRunnable(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FilterResources.init();
        if (activity.workDir != null) {
            new File(activity.workDir).mkdirs();
        }
        new File(PainterFragment.imageDir).mkdirs();
        FFmpegManager.getInstance(activity).tryCheckFFmepgVersion();
    }
}
