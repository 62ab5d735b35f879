package com.ss.ttvideoengine.e;

/** An error of the video engine: its code and description. */
public class VideoEngineError {
    public final int code;
    public final String description;

    public VideoEngineError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
