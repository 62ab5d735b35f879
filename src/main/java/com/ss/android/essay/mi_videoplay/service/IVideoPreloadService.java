package com.ss.android.essay.mi_videoplay.service;

import com.bytedance.ies.sm.service.ServiceImpl;

import com.ss.android.essay.mi_videoplay.callback.IVideoPlayConfig;

/** Preloads the start of videos that are likely to play next. */
@ServiceImpl(className = "com.ss.android.essay.module_ttvideoplay.TTVideoPlayModule")
public interface IVideoPreloadService {
    void setVideoPlayConfig(IVideoPlayConfig videoPlayConfig);

    void start();

    void close();

    /** definition: the resolution to preload (0 = 360p, 1 = 480p, 2 = 720p). */
    void addTask(String videoId, String url, int definition);

    void clearCacheFile();

    /** Stops a preload task (its handle from getTaskHandle). */
    void stopTask(long taskId);

    /** The handle of the preload task of a video at a definition, -1 when there is none. */
    long getTaskHandle(String videoId, int definition);

    /** Keeps the cache file of a preload task while the player reads it. */
    void retainFileCite(long taskId);

    /** Lets the cache file of a preload task go again. */
    void releaseFileCite(long taskId);
}
