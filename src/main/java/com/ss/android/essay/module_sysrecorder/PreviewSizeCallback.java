package com.ss.android.essay.module_sysrecorder;

/**
 * Hears the preview size that CameraHelper chose for the camera.
 */
public interface PreviewSizeCallback {
    void setPreviewSize(int previewWidth, int previewHeight);
}
