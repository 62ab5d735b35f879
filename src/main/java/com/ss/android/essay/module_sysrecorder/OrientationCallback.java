package com.ss.android.essay.module_sysrecorder;

/**
 * Hears the rotation (degrees) that the camera's picture needs for the screen's orientation
 * (CameraHelper tells it when the camera opens).
 */
public interface OrientationCallback {
    void setRotation(int rotation);
}
