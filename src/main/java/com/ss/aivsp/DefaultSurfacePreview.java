/*
 * Shows the camera preview on a SurfaceView by pointing the CameraManager at whichever
 * SurfaceHolder is current. The manager arrives through onPreviewStart and the holder through the
 * surface callbacks, in either order. Each path therefore sets the display when the other is
 * already known, under mLocker. It takes no frame data, and getPrevBuffer returning false tells
 * the camera source not to queue a buffer just for preview.
 */
package com.ss.aivsp;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class DefaultSurfacePreview implements PreviewSource {
    private final static String TAG = DefaultSurfacePreview.class.getSimpleName();
    private SurfaceView mSurfaceView = null;
    private SurfaceHolder mSurfaceHolder = null;
    public class SurfaceHolderCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            setHolder(holder);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            setHolder(holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // setHolder takes the same lock again, which Java allows because monitors are
            // reentrant; passing null detaches the camera from the surface.
            synchronized (mLocker) {
                setHolder(null);
            }
        }

    }
    private Object mLocker = new Object();
    private CameraManager mCameraManager;
    private SurfaceHolderCallBack mCallBack = new SurfaceHolderCallBack();
    public DefaultSurfacePreview(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
        // The holder is kept from the start, so onPreviewStart can attach it even before any
        // surface callback fires.
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(mCallBack);
    }

    // =================================================
    // Callback
    // =================================================

    @Override
    public void onPreviewBuffer(byte[] buffer, int width, int height, int rotation) {
        // Nothing
    }

    @Override
    public void onPreviewStart(CameraManager cameraManager) {
        synchronized (mLocker) {
            mCameraManager = cameraManager;
            if (mSurfaceHolder != null) {
                mCameraManager.setPreviewDisplay(mSurfaceHolder);
            }
        }
    }

    @Override
    public void onPreviewStop() {

    }


    @Override
    public boolean getPrevBuffer() {
        return false;
    }

    // =================================================
    // Private
    // =================================================
    private void setHolder(SurfaceHolder holder) {
        // The manager is told first, then the field is updated, both under the lock, so
        // onPreviewStart never sees a half-updated pair.
        synchronized (mLocker) {
            if (mCameraManager != null) {
                mCameraManager.setPreviewDisplay(holder);
            }
            mSurfaceHolder = holder;
        }
    }
}
