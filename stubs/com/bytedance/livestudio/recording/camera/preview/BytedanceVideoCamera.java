/*
 * Wraps the platform Camera: configCameraFromNative opens the first camera of the asked facing and
 * reports its orientation and preview size, setCameraPreviewTexture starts that camera's preview
 * into a new SurfaceTexture, each new frame is signalled to the callback, and updateTexImage
 * latches a frame and passes its transform matrix on.
 */
package com.bytedance.livestudio.recording.camera.preview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

/*
 * Stand-in for the streaming library's camera wrapper (a device): it opens the platform camera of
 * the asked facing if the device has one, feeds its frames into the renderer's texture and tells
 * its callback of each new frame.
 */
public class BytedanceVideoCamera implements SurfaceTexture.OnFrameAvailableListener {
    public interface BytedanceVideoCameraCallback {
        void notifyFrameAvailable();

        void updateTexMatrix(float[] matrix);
    }

    private final Context context;
    private BytedanceVideoCameraCallback callback;
    private Camera camera;
    private int facing;
    private SurfaceTexture texture;
    private final float[] matrix = new float[16];

    public BytedanceVideoCamera(Context context) {
        this.context = context;
    }

    public void setCallback(BytedanceVideoCameraCallback callback) {
        this.callback = callback;
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    /** Opens the camera of the given facing; the texture size is 0x0 when the device has none. */
    public CameraConfigInfo configCameraFromNative(int cameraFacingId) {
        releaseCamera();
        facing = cameraFacingId;
        int width = 0;
        int height = 0;
        int degrees = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacingId) {
                try {
                    camera = Camera.open(i);
                } catch (RuntimeException e) {
                    camera = null;
                }
                degrees = info.orientation;
                break;
            }
        }
        if (camera != null) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            if (size != null) {
                width = size.width;
                height = size.height;
            }
        }
        return new CameraConfigInfo(degrees, width, height, facing, 0, 0);
    }

    public void setCameraPreviewTexture(int textureId) {
        texture = new SurfaceTexture(textureId);
        texture.setOnFrameAvailableListener(this);
        if (camera != null) {
            try {
                camera.setPreviewTexture(texture);
                camera.startPreview();
            } catch (java.io.IOException e) {
                releaseCamera();
            }
        }
    }

    public void updateTexImage() {
        if (texture != null) {
            texture.updateTexImage();
            texture.getTransformMatrix(matrix);
            if (callback != null) {
                callback.updateTexMatrix(matrix);
            }
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (callback != null) {
            callback.notifyFrameAvailable();
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
