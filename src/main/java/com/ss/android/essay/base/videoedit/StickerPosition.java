package com.ss.android.essay.base.videoedit;

/** Where a sticker stands in the edited video: its drawn picture, its time span (s) and its frames. */
public class StickerPosition {
    private final String imagePath;
    private final float startTime;
    private final float endTime;
    private final int startFrame;
    private final int endFrame;

    public StickerPosition(String imagePath, float startTime, float endTime, int startFrame, int endFrame) {
        this.imagePath = imagePath;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public String getImagePath() {
        return imagePath;
    }

    public float getStartTime() {
        return startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    public int getStartFrame() {
        return startFrame;
    }

    public int getEndFrame() {
        return endFrame;
    }
}
