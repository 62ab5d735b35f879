package com.ss.ttvideoengine.e;

/** An error of the video engine: its code and description. */
public class a {
    public final int code;
    public final String description;

    public a(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
