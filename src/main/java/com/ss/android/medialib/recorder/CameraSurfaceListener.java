package com.ss.android.medialib.recorder;

/** Told by the camera manager the size of the preview it started on the surface. */
public interface CameraSurfaceListener {

    void onPreviewSizeChanged(int width, int height);
}
