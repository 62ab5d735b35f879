/*
 * Immutable holder for camera preview settings: rotation, texture size, facing id and two further
 * int values, all set in the constructor and only read afterwards.
 */
package com.bytedance.livestudio.recording.camera.preview;

public class CameraConfigInfo {
    // Camera degress
    private int degress;
    // Camera Texture Width
    private int textureWidth;
    // Camera Texture Height
    private int textureHeight;
    // Camera Facing ID
    private int cameraFacingId;
    private int special;
    private int heavyRedSpecial;

    /**
     * Arguments are stored as given with no range checks, so callers must pass values that are
     * already valid.
     */
    public CameraConfigInfo(int degress, int textureWidth, int textureHeight, int cameraFacingId,int special,int heavyRedSpecial) {
        this.degress = degress;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.cameraFacingId = cameraFacingId;
        this.special = special;
        this.heavyRedSpecial = heavyRedSpecial;
    }

    public int getDegress() {
        return degress;
    }

    public int getTextureWidth() {
        return textureWidth;
    }

    public int getTextureHeight() {
        return textureHeight;
    }

    public int getCameraFacingId() {
        return cameraFacingId;
    }

    public int getSpecial(){
        return special;
    }

    /**
     * Returns the heavyRedSpecial field, not special.
     */
    public int getSpecialColor(){
        return heavyRedSpecial;
    }
}
