package com.ss.ttvideoengine;

/** Told when the video engine fails a play (the error and the failing link's message). */
public interface VideoEngineListener {
    void onError(com.ss.ttvideoengine.e.VideoEngineError error, String message);
}
