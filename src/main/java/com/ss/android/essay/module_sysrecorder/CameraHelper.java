/*
 * Opens, configures and releases an android.hardware.Camera for video preview, keeping the chosen
 * camera index in cameraId and the chosen preview size in previewWidth and previewHeight.
 * openCamera finds a camera by facing, releases the old one, opens the new one and calls
 * startPreview. startPreview runs updateDisplayOrientation with cameraId, then chooseVideoSize to
 * fill the size fields, then applies parameters, queues callback buffers and starts the preview.
 * Orientation and size results go to the OrientationCallback and PreviewSizeCallback listeners
 * when they are set. cameraId must be set before startPreview runs, because the orientation is
 * computed from it; openCameraByFacing only opens a camera and starts no preview.
 */
package com.ss.android.essay.module_sysrecorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

/*
* CameraHelper
*
* 用于管理摄像头的打开与关闭
*
* */
public class CameraHelper {

    /**
     * Every method checks this through PatchProxy.isSupport first; when support is reported, the
     * call goes to PatchProxy.accessDispatch and the method's own body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;

    private OrientationCallback orientationListener;
    private PreviewSizeCallback sizeListener;

    /**
     * Index of the camera opened last, as passed to Camera.open; it is written by openCamera and
     * openCameraByFacing and read by startPreview to compute the orientation.
     */
    public int cameraId = 0;

    /**
     * Written only by chooseVideoSize and 0 until it runs; startPreview applies these fields after
     * choosing, not its own previewWidth and previewHeight parameters.
     */
    public int previewWidth;
    public int previewHeight;

    public void setOrientationListener(OrientationCallback e) {
        orientationListener = e;
    }

    public void setSizeListener(PreviewSizeCallback f) {
        sizeListener = f;
    }

    /**
     * A null camera is ignored. The preview callback is cleared before stopping, so no frame
     * reaches it during teardown; the camera object must not be used after release.
     */
    public void releaseCamera(Camera camera) {
        if (PatchProxy.isSupport(new Object[]{camera}, this, patchRedirect, false, 6571, new Class[]{Camera.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{camera}, this, patchRedirect, false, 6571, new Class[]{Camera.class}, Void.TYPE);
            return;
        }
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
        }

    }

    /**
     * Any id other than CAMERA_FACING_FRONT selects the first back-facing camera. The passed-in
     * camera is released before the new one opens. If no camera matches, the passed-in camera is
     * returned. If Camera.open fails, null is returned.
     */
    public Camera openCamera(Context context, Camera camera, SurfaceTexture surfaceTexture, SurfaceHolder surfaceHolder, int id, final Camera.PreviewCallback callback) {
        if (PatchProxy.isSupport(new Object[]{context, camera, surfaceTexture, surfaceHolder, new Integer(id), callback}, this, patchRedirect, false, 6572, new Class[]{Context.class, Camera.class, SurfaceTexture.class, SurfaceHolder.class, Integer.TYPE, Camera.PreviewCallback.class}, Camera.class)) {
            return (Camera) PatchProxy.accessDispatch(new Object[]{context, camera, surfaceTexture, surfaceHolder, new Integer(id), callback}, this, patchRedirect, false, 6572, new Class[]{Context.class, Camera.class, SurfaceTexture.class, SurfaceHolder.class, Integer.TYPE, Camera.PreviewCallback.class}, Camera.class);
        }
        // The loop takes the first camera index whose facing matches, so on a device with two
        // front cameras the lower index wins.
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (id == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    Camera cam = null;
                    // The old camera is released before the new one is opened, so the caller's old
                    // reference is dead from here on, even if the open below fails.
                    releaseCamera(camera);
                    try {
                        cam = Camera.open(i);
                    } catch (Exception e) {
                        // The old camera is already released at this point, so a failed open
                        // leaves the caller holding no camera at all.
                        return null;
                    }
                    try {
                        // cameraId has to be set before startPreview, because startPreview passes
                        // it to updateDisplayOrientation; set later, the orientation would come
                        // from the previous camera.
                        cameraId = i;
                        startPreview(context, cam, surfaceTexture, surfaceHolder, previewWidth, previewHeight, callback);
                    } catch (Exception e) {

                    }
                    // The camera is returned even if the preview did not start, because
                    // startPreview catches and prints its own errors.
                    return cam;
                }
            } else {
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    Camera cam = null;
                    try {
                        releaseCamera(camera);
                        cam = Camera.open(i);
                    } catch (Exception e) {
                        return null;
                    }
                    try {
                        cameraId = i;
                        startPreview(context, cam, surfaceTexture, surfaceHolder, previewWidth, previewHeight, callback);
                    } catch (Exception e) {
                    }
                    return cam;
                }
            }
        }
        // Reached only when no camera has the wanted facing; the passed-in camera is returned
        // unreleased and still running, for example when the front camera is asked for on a device
        // that has only a back camera.
        return camera;
    }


    /*
    * 调用Camera API 提供的方法，让Camera开始准备预览！
    * */
    public void startPreview(Context context, Camera camera, SurfaceTexture surfaceTexture, SurfaceHolder surfaceHolder, int previewWidth, int previewHeight, Camera.PreviewCallback callback) {
        if (PatchProxy.isSupport(new Object[]{context, camera, surfaceTexture, surfaceHolder, new Integer(previewWidth), new Integer(previewHeight), callback}, this, patchRedirect, false, 6573, new Class[]{Context.class, Camera.class, SurfaceTexture.class, SurfaceHolder.class, Integer.TYPE, Integer.TYPE, Camera.PreviewCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, camera, surfaceTexture, surfaceHolder, new Integer(previewWidth), new Integer(previewHeight), callback}, this, patchRedirect, false, 6573, new Class[]{Context.class, Camera.class, SurfaceTexture.class, SurfaceHolder.class, Integer.TYPE, Integer.TYPE, Camera.PreviewCallback.class}, Void.TYPE);
            return;
        }
        try {
            // The context is cast to Activity to read the display rotation; any other Context
            // throws ClassCastException, which the outer catch prints, and then the preview is
            // never started.
            updateDisplayOrientation((Activity) context, cameraId, camera);
            if (camera != null) {
                List<Camera.Size> sizeList = camera.getParameters().getSupportedPreviewSizes();
                for (Camera.Size size : sizeList) {
                    Log.e("shaokai", size.width + " " + size.height);
                }
                // This must run before setPreviewSize below, because it is what writes
                // this.previewWidth and this.previewHeight.
                chooseVideoSize(sizeList);
                camera.setPreviewDisplay(surfaceHolder);
                Camera.Parameters param = camera.getParameters();
                param.setPreviewSize(this.previewWidth, this.previewHeight);
                param.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                if (param.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO); //开启自动对焦
                }
                // NV21 frames have one full-resolution luma plane plus interleaved chroma at a
                // quarter of that size, which is what the buffer size below is based on.
                param.setPreviewFormat(ImageFormat.NV21);
                camera.setParameters(param);
                int fps = param.getPreviewFrameRate();
                param.getSupportedPreviewSizes();

                Log.i("wz-videoRecord", "sup preview fps : " + fps);
                // NV21 takes 1.5 bytes per pixel, so a 1280x720 preview needs 1280 * 720 * 3 / 2 =
                // 1382400 bytes per buffer.
                setupPreviewBuffers(camera, callback, this.previewWidth * this.previewHeight * 3 / 2);
                // The buffers are queued before the preview starts, so the first frames already
                // have somewhere to go.
                camera.startPreview();
            }
        } catch (Exception e1) {
            // Any failure in the steps above is printed and swallowed, so the caller cannot tell
            // whether the preview is running.
            e1.printStackTrace();
        }
    }

    public Camera openCameraByFacing(int facing) {
        if (PatchProxy.isSupport(new Object[]{new Integer(facing)}, this, patchRedirect, false, 6574, new Class[]{Integer.TYPE}, Camera.class)) {
            return (Camera) PatchProxy.accessDispatch(new Object[]{new Integer(facing)}, this, patchRedirect, false, 6574, new Class[]{Integer.TYPE}, Camera.class);
        }
        Camera camera = null;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            // The facing argument is compared straight with CameraInfo.facing, so only
            // CAMERA_FACING_FRONT or CAMERA_FACING_BACK can match.
            if (info.facing == facing) {
                try {
                    camera = Camera.open(i);
                    if (camera != null) {
                        Camera.Parameters param;
                        param = camera.getParameters();
                        camera.setParameters(param);
                    }
                    // cameraId changes only when the open succeeds; the failure paths below leave
                    // it unchanged.
                    cameraId = i;
                    return camera;
                }
                // intercept RuntimeException to get message.
                catch (RuntimeException ex) {
                    Log.e("Your_TAG", "Camera failed to open: " + ex.getLocalizedMessage());
                    if (camera != null)
                        try {
                            camera.release();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        // Unlike openCamera, no match gives null rather than an existing camera.
        return null;
    }


    public Camera openFrontCamera() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6575, new Class[0], Camera.class)) {
            return (Camera) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6575, new Class[0], Camera.class);
        }
        return openCameraByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public Camera openBackCamera() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6576, new Class[0], Camera.class)) {
            return (Camera) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6576, new Class[0], Camera.class);
        }
        return openCameraByFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public void updateDisplayOrientation(Activity activity, int whichCamera, Camera camera) {
        if (PatchProxy.isSupport(new Object[]{activity, new Integer(whichCamera), camera}, this, patchRedirect, false, 6577, new Class[]{Activity.class, Integer.TYPE, Camera.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, new Integer(whichCamera), camera}, this, patchRedirect, false, 6577, new Class[]{Activity.class, Integer.TYPE, Camera.class}, Void.TYPE);
            return;
        }
        int degrees = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(whichCamera, info);
        // The display rotation constant becomes degrees; an unknown value leaves degrees at 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        Logger.e("shaokai", "rotation=" + degrees);
        int result = 0;
        // Front camera with sensor orientation 270 on a display at 90 degrees: (270 + 90) % 360 =
        // 0, then (360 - 0) % 360 = 0. Back camera with orientation 90 at 0 degrees: (90 - 0 +
        // 360) % 360 = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);

        // The listener receives the same angle given to setDisplayOrientation; with no listener,
        // only a log line is written.
        if (orientationListener != null) {
            Logger.e("shaokai", "摄像头偏转角度: " + result);
            orientationListener.setRotation(result);
        } else {
            Logger.e("shaokai", "找不到摄像头偏转角度的回调!!!!!!!!!!!!!");
        }
    }


    /**
     * 1280x720 is taken as soon as it is seen. Otherwise the tallest size close to 16:9 wins. If
     * nothing matches, the first supported size is reported.
     */
    private void chooseVideoSize(List<Camera.Size> sizes) {
        // -1 marks that no 16:9 size has been found yet, which sends control to the fallback
        // below.
        int largestWidth = -1;
        int largestHeight = -1;
        if (PatchProxy.isSupport(new Object[]{sizes}, this, patchRedirect, false, 6578, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sizes}, this, patchRedirect, false, 6578, new Class[]{List.class}, Void.TYPE);
        } else {
            if (sizes == null) {
                return;
            }

            for (Camera.Size size : sizes) {
                int width = size.width;
                int height = size.height;
                // 1280x720 ends the scan at once and replaces any taller 16:9 size seen earlier in
                // the list.
                if (width == 1280 && height == 720) {
                    largestWidth = width;
                    largestHeight = height;
                    break;
                }
                // |w * 9 - h * 16| < 32 is the test for close to 16:9: 854x480 gives |7686 - 7680|
                // = 6 and passes, while 800x480 gives |7200 - 7680| = 480 and fails.
                if (Math.abs(width * 9 - height * 16) < 32) {
                    if (largestHeight < height) {
                        largestWidth = width;
                        largestHeight = height;
                    }
                }
            }

            // The size fields change only together with a listener call, inside the same listener
            // check.
            if (largestWidth != -1) {
                if (sizeListener != null) {
                    sizeListener.setPreviewSize(largestWidth, largestHeight);
                    this.previewWidth = largestWidth;
                    this.previewHeight = largestHeight;
                }
            } else {
                // An empty list leaves the size fields as they were.
                if (sizeListener != null && !sizes.isEmpty()) {
                    Camera.Size fallback = sizes.get(0);
                    sizeListener.setPreviewSize(fallback.width, fallback.height);
                    this.previewWidth = fallback.width;
                    this.previewHeight = fallback.height;
                }
            }
        }
    }

    /**
     * 给预览分配四个缓冲区
     */
    private void setupPreviewBuffers(Camera camera, Camera.PreviewCallback callback, int bufSize) {
        if (PatchProxy.isSupport(new Object[]{camera, callback, new Integer(bufSize)}, this, patchRedirect, false, 6579, new Class[]{Camera.class, Camera.PreviewCallback.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{camera, callback, new Integer(bufSize)}, this, patchRedirect, false, 6579, new Class[]{Camera.class, Camera.PreviewCallback.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // In buffer mode, frames are delivered only into buffers queued with addCallbackBuffer, so
        // the callback has to queue each buffer again or frames stop once all four are used.
        camera.setPreviewCallbackWithBuffer(callback);
        for (int i = 0; i <= 3; i++) {
            camera.addCallbackBuffer(new byte[bufSize]);
        }
    }
}
