/*
 * Wraps the legacy android.hardware.Camera API so that one camera is open at a time, with NV21
 * preview frames delivered to a CameraSource. A static initializer sorts every camera id by facing
 * once, when the class loads. An instance then opens a camera with openDefaultCamera and tunes it
 * with fixPreviewResolution, fixPreviewRate and fixPreviewOrientation, which need an open camera.
 * It then starts the preview and attaches a display surface. Frames arrive through
 * setPreviewCallbackWithBuffer, so byte buffers of getFrameSize bytes must be supplied via
 * addCallbackBuffer. releaseCameraAndPreview resets the shared state: mCamera, mCurrentCamera and
 * the preview flag.
 */
package com.ss.aivsp;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraManager {
    private static final String LOG_TAG = CameraManager.class.getSimpleName();

    /**
     * Ids of front-facing cameras in ascending id order, filled once by the static initializer
     * below.
     */
    private static final Integer[] mFrontFacing;
    /**
     * Ids of every camera not reported as front-facing, in ascending id order.
     */
    private static final Integer[] mBackFacing;

    static {
        // Runs once at class load, so the facing lists reflect only the cameras present at that
        // moment.
        Camera.CameraInfo ci = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();
        List<Integer> frontFacing = new ArrayList<Integer>();
        List<Integer> backFacing = new ArrayList<Integer>();
        int id = 0;
        for (; id < numCameras; ++id) {
            Camera.getCameraInfo(id, ci);
            if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontFacing.add(id);
            } else {
                backFacing.add(id);
            }
        }
        mFrontFacing = frontFacing.toArray(new Integer[frontFacing.size()]);
        mBackFacing = backFacing.toArray(new Integer[backFacing.size()]);
    }

    private final SparseArray<Camera> mCameras = new SparseArray<Camera>();
    private Camera mCamera;
    /**
     * Id of the open camera, or -1 when none is open; releaseCameraAndPreview restores -1.
     */
    private int mCurrentCamera;
    /**
     * Sensor mounting orientation of the last camera passed to getCameraDisplayOrientation.
     */
    private int mCameraRotate;

    private boolean mIsCurrentFront = false;

    /**
     * mFixedDegrees is set by fixPreviewOrientation, mFrameSize by startPreview, and the preview
     * dimensions by fixPreviewResolution and startPreview.
     */
    private int mFixedDegrees, mImageFormat, mFrameSize, mPreviewWidth, mPreviewHeight;
    private CameraSource mPreviewCallback;
    private boolean mIsPreviewing;

    {
        mCurrentCamera = -1;
    }

    public CameraManager(CameraSource previewCallback) {
        this.mPreviewCallback = previewCallback;
    }

    /**
     * Precondition: hasBackFacingCamera() is true, otherwise indexing the empty array throws.
     */
    public static int getFirstBackFacingCameraId() {
        return mBackFacing[0];
    }

    public static boolean hasBackFacingCamera() {
        return mBackFacing.length > 0;
    }

    public static boolean hasCamera() {
        return hasBackFacingCamera() || hasFrontFacingCamera();
    }

    public static boolean hasFrontFacingCamera() {
        return mFrontFacing.length > 0;
    }

    public boolean isCurrentFront() {
        return mIsCurrentFront;
    }

    /**
     * Stops the preview and clears the callback before releasing, so no frame is delivered to a
     * released camera; any exception is printed and swallowed, so callers check isCameraReady
     * afterwards.
     */
    protected void releaseCameraAndPreview() {
        try {
            if (mCamera != null) {
                stopPreview();

                mCamera.setPreviewCallback(null);
                mCameras.remove(mCurrentCamera);
                mCamera.release();
                mCamera = null;

                mCurrentCamera = -1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A front request with no front camera falls back to the first back camera; with no cameras at
     * all the id stays -1 and the result is null.
     */
    public CamcorderProfile openDefaultCamera(boolean isFront) {
        int cameraId = -1;
        if (isFront && hasFrontFacingCamera()) {
            cameraId = mFrontFacing[0];
        } else if (hasBackFacingCamera()) {
            cameraId = mBackFacing[0];
        }

        if (cameraId == mCurrentCamera) {
            releaseCameraAndPreview();
        }

        return safeCameraOpen(isFront, cameraId);
    }

    /**
     * Always releases any currently open camera first, so at most one Camera is held. Returns the
     * camcorder profile, or null when the id is -1, when opening fails (for example, a camera in
     * use makes Camera.open throw), or when no profile matches.
     */
    @TargetApi(9)
    private CamcorderProfile safeCameraOpen(boolean isFront, int cameraId) {
        CamcorderProfile profile = null;
        try {
            if (cameraId != -1) {
                releaseCameraAndPreview();

                mCamera = Camera.open(cameraId);
                if (mCamera != null) {
                    Camera.Parameters params = mCamera.getParameters();
                    @SuppressWarnings("unused")
                    List<Integer> fs = params.getSupportedPreviewFormats();
                    params.setPreviewFormat(ImageFormat.NV21);
                    mCamera.setParameters(params);

                    // Parameters are read back so that mImageFormat records the format the driver
                    // actually kept, not just the one requested.
                    mImageFormat = mCamera.getParameters().getPreviewFormat();
                    if (ImageFormat.NV21!= mImageFormat) {
                    }

                    // mCurrentCamera must be set before getCamcorderProfile, which looks up
                    // profiles by this id.
                    mCurrentCamera = cameraId;
                    mIsCurrentFront = isFront;

                    profile = getCamcorderProfile();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return profile;
    }

    public boolean isCameraReady() {
        return mCamera != null;
    }

    protected boolean isPreviewing() {
        return mIsPreviewing;
    }

    /**
     * Resets the preview flag even when no camera is open; the callback is cleared first so no
     * frame is delivered while stopping.
     */
    protected void stopPreview() {
        if (mCamera!=null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
        }
        mIsPreviewing = false;
    }

    protected void startPreview(boolean useFlash, boolean useAutoFocus) {
        if (mCamera!=null) {
            Camera.Parameters params = mCamera.getParameters();
            // Frame size in bytes is width times height times bits per pixel over 8; for NV21 at
            // 12 bpp and 640x480 that is 640*480*12/8 = 460800, the size each buffer given to
            // addCallbackBuffer needs.
            int bpp = ImageFormat.getBitsPerPixel(params.getPreviewFormat());
            java.lang.Object size = params.getPreviewSize();
            mFrameSize = ((((Camera.Size)size).width*((Camera.Size)size).height) * bpp) / 8;
            mPreviewWidth = ((Camera.Size)size).width;
            mPreviewHeight = ((Camera.Size)size).height;

            // Focus and flash are applied after the preview starts, and the buffered callback is
            // registered last.
            mCamera.startPreview();
            mIsPreviewing = true;

            enableFancyCameraFeatures(useFlash, useAutoFocus);
            mCamera.setPreviewCallbackWithBuffer(mPreviewCallback);
        }
    }

    /**
     * Does nothing unless a preview is running, so call it after startPreview.
     */
    @SuppressWarnings("unused")
    public void setPreviewDisplay(SurfaceHolder holder) {
        if (mIsPreviewing) {
            try {
                mCamera.setPreviewDisplay(holder);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same rule as the SurfaceHolder variant: ignored until startPreview has set the previewing
     * flag.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setPreviewDisplay(SurfaceTexture holder) {
        if (mIsPreviewing) {
            try {
                mCamera.setPreviewTexture(holder);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void addCallbackBuffer(byte[] data) {
        if (mCamera != null) {
            mCamera.addCallbackBuffer(data);
        }
    }

    public int getCurrentPreviewFormat() {
        return mCamera.getParameters().getPreviewFormat();
    }

    @SuppressWarnings("unused")
    public int getImageFormat() {
        // Maps NV21 to 1 and any other format to -1; setImageFormat performs the reverse mapping.
        return (ImageFormat.NV21 == mImageFormat) ? 1 : -1;
    }

    public int getDisplayRotation() {
        return mFixedDegrees;
    }

    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    public int getCameraRotation() {
        return mCameraRotate;
    }

    public int getFrameSize() {
        return mFrameSize;
    }

    @SuppressWarnings("unused")
    public boolean isFrontCameraSupported() {
        return mFrontFacing!=null && mFrontFacing.length>0;
    }

    @SuppressWarnings("unused")
    public boolean isBackCameraSupported() {
        return mBackFacing!=null && mBackFacing.length>0;
    }

    /**
     * Needs an open camera. Returns true if either "on" or "torch" is a supported flash mode; a
     * null or empty list gives false.
     */
    public boolean isFlashSupported() {
        boolean success = false;
        List<String> list = mCamera.getParameters().getSupportedFlashModes();
        if (list != null && list.size()!=0) {
            for (String s : list) {
                if ("on".equals(s) || "torch".equals(s)) {
                    success = true;
                    break;
                }
            }
        }
        return success;
    }

    @SuppressWarnings("unused")
    public void changeFlashState(boolean open) {
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            if (open)
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            else
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(params);
        }
    }

    public boolean isFocusAreasSupported() {
        @SuppressWarnings("deprecation")
        boolean success = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) &&
                (mCamera!=null) && (mCamera.getParameters().getMaxNumFocusAreas() > 0);
        return success;
    }

    @SuppressWarnings("unused")
    public void addFocusArea(int x, int y) {
        if (mCamera!=null) {
            Camera.Parameters params = mCamera.getParameters();
            List<Camera.Area> focusAreas = params.getFocusAreas();
            if (focusAreas == null)
                focusAreas = new ArrayList<Camera.Area>();

            // Camera.Area coords are constrained to [-1000, 1000]
            if (x < -950) x = -950;
            else if (x > 950) x = 950;
            if (y < -950) y = -950;
            else if (y > 950) y = 950;

            // A 100x100 box centred on (x, y); clamping to ±950 keeps it inside the [-1000, 1000]
            // range, e.g. x = 990 becomes 950 and spans 900 to 999. Weight 500 is mid-range on the
            // 1 to 1000 scale.
            Rect rect = new Rect((x - 50), (y - 50), (x + 49), (y + 49));
            Camera.Area area = new Camera.Area(rect, 500);
            focusAreas.add(area);
            params.setFocusAreas(focusAreas);
            mCamera.setParameters(params);
        }
    }

    private void startContinuousAutoFocus() {
        if (mCamera!=null) {
            Camera.Parameters params = mCamera.getParameters();
            params.getFocusMode();

            // focusable
            boolean availableFocus = false;
            // Prefers continuous-video focus and falls back to infinity focus; if neither is
            // supported, no parameters are written.
            List<String> list = params.getSupportedFocusModes();
            if (list != null) {
                if (list.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    availableFocus = true;
                } else if (list.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
                    availableFocus = true;
                }
            }

            if (availableFocus) {
                mCamera.setParameters(params);
            }
        }
    }

    /**
     * Focus is set before flash, and each option is applied only when requested.
     */
    public void enableFancyCameraFeatures(boolean useFlash, boolean useAutoFocus) {
        if (useAutoFocus) {
            startContinuousAutoFocus();
        }
        if (useFlash) {
            changeFlashState(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public int getCameraDisplayOrientation(int degrees, int cameraId) {
        int rotation = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        switch (degrees) {
            case Surface.ROTATION_90: rotation = 90; break;
            case Surface.ROTATION_180: rotation = 180; break;
            case Surface.ROTATION_270: rotation = 270; break;
        }
        mCameraRotate = info.orientation;
        degrees = (info.facing==Camera.CameraInfo.CAMERA_FACING_FRONT) ?
                (info.orientation + rotation) % 360 : (info.orientation - rotation + 360) % 360;
        return (info.facing==Camera.CameraInfo.CAMERA_FACING_FRONT) ?
                (360 - degrees) % 360 : degrees;
    }

    public List<Integer> getSupportedPreviewFormat() {
        return mCamera.getParameters().getSupportedPreviewFormats();
    }

    public int fixPreviewOrientation(int rotation) {
        // Needs an open camera; the result is cached in mFixedDegrees for getDisplayRotation.
        mFixedDegrees = getCameraDisplayOrientation(rotation, mCurrentCamera);
        mCamera.setDisplayOrientation(mFixedDegrees);
        AVLogger.d(LOG_TAG, "Fixed orientation: {}" + mFixedDegrees);
        return mFixedDegrees;
    }

    public CamcorderProfile getCamcorderProfile() {
        // The quality order sets priority: 480p first, then 720p, then QUALITY_HIGH. Below
        // HONEYCOMB no entry matches, so the result is null.
        CamcorderProfile profile = null; // first available of 480p, 720p, high
        final int[] qualities = new int[]{
                CamcorderProfile.QUALITY_480P,
                CamcorderProfile.QUALITY_720P,
                CamcorderProfile.QUALITY_HIGH
        };
        for (int i=0; i<qualities.length; i++) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                    CamcorderProfile.hasProfile(mCurrentCamera, qualities[i])) {
                profile = CamcorderProfile.get(mCurrentCamera, qualities[i]);
                if (profile!=null) break;
            }
        }
        // The codecs of the chosen profile are replaced with AAC audio and H.264 video.
        if (profile!=null) {
            profile.audioCodec = MediaRecorder.AudioEncoder.AAC;
            profile.videoCodec = MediaRecorder.VideoEncoder.H264;
        }
        return profile;
    }

    public void fixPreviewResolution(int width, int height) {
        // Needs an open camera. Picks the smallest-area supported size that covers the request in
        // either orientation. Example: a 1280x720 request against 1920x1080, 1280x720 and 640x480
        // keeps the first two and chooses 1280x720 (area 921600).
        Camera.Parameters params = mCamera.getParameters();
        boolean success = false;
        List<Camera.Size> list = params.getSupportedPreviewSizes();
        if (list != null) {
            int i, area, minArea = 0, tempInx = -1;
            for (i=0; i<list.size(); i++) {
                Camera.Size size = list.get(i);
                if ((size.width >= width && size.height >= height) ||
                    (size.width >= height && size.height >= width)) {
                    area = size.width * size.height;
                    if (tempInx == -1) {
                        tempInx = i;
                        minArea = area;
                    } else if (minArea > area) {
                        tempInx = i;
                        minArea = area;
                    }
                }
            }
            if (tempInx != -1) {
                Camera.Size size = list.get(tempInx);
                mPreviewWidth = size.width;
                mPreviewHeight = size.height;
                success = true;
            }
        }

        // When no supported size covers the request, the camera's preferred video size is used
        // instead.
        if (!success && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Camera.Size size = params.getPreferredPreviewSizeForVideo();
            if (size != null) {
                mPreviewWidth = size.width;
                mPreviewHeight = size.height;
                success = true;
            }
        }

        if (success) {
            params.setPreviewSize(mPreviewWidth, mPreviewHeight);
            mCamera.setParameters(params);
        } else {
            // When no size could be chosen, nothing is written and the fields record the camera's
            // current preview size.
            mPreviewWidth = params.getPreviewSize().width;
            mPreviewHeight = params.getPreviewSize().height;
        }
    }

    /**
     * Needs an open camera. Returns the rate actually requested from the camera, which may differ
     * from the argument on the legacy frame-rate path.
     */
    public int fixPreviewRate(int fps) {
        Camera.Parameters params = mCamera.getParameters();
        List<int[]> list = params.getSupportedPreviewFpsRange();
        if(list!=null) {
            for (int[] r : list) {
                // Fps ranges are in thousandths, so 30 fps matches any range with min ≤ 30000 ≤
                // max. The first matching range in list order wins; if none matches, nothing is
                // set and fps is returned unchanged.
                if (r[Camera.Parameters.PREVIEW_FPS_MIN_INDEX]<=fps*1000 &&
                        r[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]>=fps*1000){
                    params.setPreviewFpsRange(r[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                            r[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
                    mCamera.setParameters(params);
                    break;
                }
            }
        }else{
            List<Integer> frameRates = params.getSupportedPreviewFrameRates();
            if(frameRates !=null){
                // pick the supported rate closest to the requested one
                int closestIndex = -1;
                int minDiff = -1;
                // Example: a request of 24 against {15, 30} gives diffs 9 and 6, so 30 is set and
                // returned; a tie keeps the earlier entry because the comparison is strict.
                for (int i = 0; i < frameRates.size(); i++) {
                    int diff = Math.abs(frameRates.get(i) - fps);
                    if (closestIndex == -1 || diff < minDiff) {
                        closestIndex = i;
                        minDiff = diff;
                    }
                }
                if (closestIndex != -1) {
                    fps = frameRates.get(closestIndex);
                    params.setPreviewFrameRate(fps);
                }
            }else{
                params.setPreviewFrameRate(fps);
                AVLogger.d(LOG_TAG, "Supported FPS is null, using frame rate of {}." + fps);
            }
            mCamera.setParameters(params);
        }

        return fps;
    }

    public void setImageFormat(int format) {
        // Only code 1 (NV21) is accepted. This changes the field alone, not the camera's
        // parameters.
        if (format == 1) {
            mImageFormat = ImageFormat.NV21;
        } else {
            AVLogger.e(LOG_TAG, "format is not support!");
        }
    }

    public void autoFocus() {
        if (mCamera != null) {
            // The CameraSource also serves as the auto-focus callback.
            mCamera.autoFocus(mPreviewCallback);
        }
    }

    /**
     * Re-applies continuous focus and re-registers the buffered callback; frames still arrive only
     * while buffers are queued through addCallbackBuffer.
     */
    public void setForVideoRecording() {
        if (mCamera != null) {
            startContinuousAutoFocus();
            mCamera.setPreviewCallbackWithBuffer(mPreviewCallback);
        }
    }
}
