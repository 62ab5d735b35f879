package com.ss.ugc.live.cocos2dx.model;

/** One gift image of a doodle as the effects engine reads it: where it goes and its local file. */
public class LiveDoodlePoint {
    public final float x;
    public final float y;
    public final String imagePath;

    public LiveDoodlePoint(float x, float y, String imagePath) {
        this.x = x;
        this.y = y;
        this.imagePath = imagePath;
    }
}
