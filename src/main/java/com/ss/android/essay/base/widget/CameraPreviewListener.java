package com.ss.android.essay.base.widget;

import android.view.SurfaceHolder;

/** Told when the camera preview's surface is there and when it goes (CameraPreview). */
public interface CameraPreviewListener {
    void onSurfaceCreated(SurfaceHolder holder);

    void onSurfaceDestroyed(SurfaceHolder holder);
}
