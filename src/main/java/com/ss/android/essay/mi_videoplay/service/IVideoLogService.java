package com.ss.android.essay.mi_videoplay.service;

import com.bytedance.ies.sm.service.ServiceImpl;

/** The recent player trace, attached to user feedback. */
@ServiceImpl(className = "com.ss.android.essay.module_videoplay.VideoPlayModule")
public interface IVideoLogService {
    String getVideoLogStr();
}
