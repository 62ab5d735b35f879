package com.ss.android.essay.module_videoplay.videolog;

import com.ss.android.essay.mi_videoplay.service.IVideoLogService;

/** The video log service: the recorder's trace, for user feedback. */
public class VideoLogImpl implements IVideoLogService {
    @Override
    public String getVideoLogStr() {
        return VideoLogRecorder.RECORDER.getLog();
    }
}
