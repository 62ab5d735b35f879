package com.ss.android.essay.mi_videoplay.service;

/** The recent player trace, attached to user feedback. */
public interface IVideoLogService {
    String getVideoLogStr();
}
