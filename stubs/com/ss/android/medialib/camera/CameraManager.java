// Stand-in for the media library's camera manager (a device: the phone's camera). It opens the
// camera through android.hardware.Camera, starts its preview on the given surface and tells its
// listeners the preview size and the picture's rotation; it has no native part.
package com.ss.android.medialib.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.ss.android.medialib.recorder.CameraOpenListener;
import com.ss.android.medialib.recorder.CameraSurfaceListener;

public class CameraManager {
    private CameraOpenListener openListener;
    private CameraSurfaceListener surfaceListener;

    public void setOpenListener(CameraOpenListener listener) {
        openListener = listener;
    }

    public void setSurfaceListener(CameraSurfaceListener listener) {
        surfaceListener = listener;
    }

    public Camera openFrontCamera() {
        return open(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public Camera openBackCamera() {
        return open(Camera.CameraInfo.CAMERA_FACING_BACK);
    }


    private int cameraFacing = -1;
    private int cameraId = -1;

    private Camera open(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                try {
                    Camera camera = Camera.open(i);
                    cameraFacing = facing;
                    cameraId = i;
                    return camera;
                } catch (RuntimeException e) {
                    // taken as no permission to the camera
                    if (openListener != null) {
                        openListener.lackPermission();
                    }
                    return null;
                }
            }
        }
        return null;
    }

    /** Starts the preview of {@code camera} on the texture (or the holder) and hands its frames to {@code callback}. */
    public void startPreview(Activity activity, Camera camera, SurfaceTexture texture, SurfaceHolder holder,
            int width, int height, Camera.PreviewCallback callback) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            if (width > 0 && height > 0) {
                parameters.setPreviewSize(width, height);
                camera.setParameters(parameters);
                size = camera.getParameters().getPreviewSize();
            }
            int rotation = displayRotation(activity);
            camera.setDisplayOrientation(rotation);
            if (openListener != null) {
                openListener.onRotationChanged(rotation);
            }
            if (texture != null) {
                camera.setPreviewTexture(texture);
            } else if (holder != null) {
                camera.setPreviewDisplay(holder);
            }
            if (size != null) {
                camera.addCallbackBuffer(new byte[size.width * size.height * 3 / 2]);
            }
            camera.setPreviewCallbackWithBuffer(callback);
            camera.startPreview();
            if (surfaceListener != null && size != null) {
                surfaceListener.onPreviewSizeChanged(size.width, size.height);
            }
        } catch (Exception e) {
            if (openListener != null) {
                openListener.lackPermission();
            }
        }
    }

    /** Closes {@code camera} and opens the other one ({@code facing} 0 front, 1 back now), previewing as before. */
    public Camera switchCamera(Activity activity, Camera camera, SurfaceTexture texture, SurfaceHolder holder,
            int facing, Camera.PreviewCallback callback) {
        int width = 0;
        int height = 0;
        if (camera != null) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            if (size != null) {
                width = size.width;
                height = size.height;
            }
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
        }
        Camera next = facing == 0 ? openBackCamera() : openFrontCamera();
        startPreview(activity, next, texture, holder, width, height, callback);
        return next;
    }

    private int displayRotation(Activity activity) {
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: break;
        }
        if (cameraId < 0) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The camera's focus area (in its -1000..1000 space) around the tap at (x, y) on {@code view},
     * {@code coefficient} times a 200-unit square, for a preview turned by {@code rotation} degrees.
     */
    public Rect calculateFocusArea(Context context, View view, float x, float y, float coefficient, int rotation) {
        int w = Math.max(1, view.getWidth());
        int h = Math.max(1, view.getHeight());
        float cx = x / w * 2000f - 1000f;
        float cy = y / h * 2000f - 1000f;
        // the preview is turned; turn the tap back into the sensor's frame
        float sx = cx;
        float sy = cy;
        switch ((rotation % 360 + 360) % 360) {
            case 90: sx = cy; sy = -cx; break;
            case 180: sx = -cx; sy = -cy; break;
            case 270: sx = -cy; sy = cx; break;
            default: break;
        }
        int half = (int) (100 * coefficient);
        int left = clamp((int) sx - half);
        int top = clamp((int) sy - half);
        return new Rect(left, top, clamp(left + 2 * half), clamp(top + 2 * half));
    }

    private static int clamp(int v) {
        return Math.max(-1000, Math.min(1000, v));
    }
}
