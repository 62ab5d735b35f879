package com.ss.android.medialib.recorder;

/** Told by the camera manager what became of opening the camera. */
public interface CameraOpenListener {

    /** The camera could not be opened for lack of the camera permission. */
    void lackPermission();

    /** The opened camera's picture is turned by {@code rotation} degrees. */
    void onRotationChanged(int rotation);
}
