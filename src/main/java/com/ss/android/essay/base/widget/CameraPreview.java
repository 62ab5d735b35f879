/*
 * Hosts a camera preview on a surface whose height is the measured width times a chosen ratio.
 * stateFlags combines two bits: one is set while the surface exists, and one marks a ratio change
 * that has not yet reached the surface. startPreview attaches the camera only when the surface is
 * alive, a camera and holder are present, and no ratio change is pending. surfaceChanged clears
 * the pending bit and retries the preview, so the camera starts once the surface has its new size.
 */
package com.ss.android.essay.base.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 实现系统相机预览功能
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holder;

    /**
     * Supplied by setCamera and dropped by releaseCamera; this class never opens, stops or
     * releases the device.
     */
    private Camera camera;

    private static final int FLAG_ALIVE = 0x01;
    private static final int FLAG_RATIO_CHANGE = 0x04;

    /**
     * Height-to-width factor; while it is 0, onMeasure yields a height of 0.
     */
    private double desiredRatio = 0;

    private int stateFlags = 0;

    private CameraPreviewListener eventListener = null;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHolder();
    }

    /**
     * 设置预览长宽比
     */
    public void setDesiredRatio (double ratio) {
        // Changes of 0.01 or less count as equal, so 1.333 then 1.34 (difference 0.007) neither
        // relayouts nor blocks the preview, and it also clears any pending change.
        if (Math.abs(desiredRatio - ratio) > 0.01f) {
            desiredRatio = ratio;
            stateFlags |= FLAG_RATIO_CHANGE;
            requestLayout();
        } else {
            stateFlags &= ~FLAG_RATIO_CHANGE;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // The parent's height spec is ignored, e.g. width 720 with ratio 4/3 gives height 960.
        setMeasuredDimension(width, (int) (width * desiredRatio));
    }

    public void setEventListener (CameraPreviewListener listener) {
        eventListener = listener;
    }

    public void initHolder() {
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // holder stays null until surfaceCreated or surfaceChanged supplies the live one, so
        // startPreview does nothing before then.
        holder = null;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public void releaseCamera () {
        camera = null;
        // Clearing the pending-ratio bit here lets the next camera start without waiting for a
        // surface change.
        stateFlags = stateFlags & (~FLAG_RATIO_CHANGE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        stateFlags |= FLAG_ALIVE;
        this.holder = holder;

        if (eventListener != null) {
            eventListener.onSurfaceCreated(holder);
        }
    }

    public void startPreview () {
        if ((stateFlags & FLAG_RATIO_CHANGE) == 0) {
            try {
                if ((stateFlags & FLAG_ALIVE) != 0 && camera != null && holder != null) {
                    camera.setPreviewDisplay(holder);
                    camera.startPreview();
                }
            } catch (IOException e) {
                Log.e("CameraPreview", "Failed to set preview display", e);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stateFlags = stateFlags & (~FLAG_ALIVE);
        this.holder = null;

        if (eventListener != null) {
            eventListener.onSurfaceDestroyed(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        stateFlags = stateFlags & (~FLAG_RATIO_CHANGE);
        this.holder = holder;
        // Runs after the ratio bit is cleared, so a preview deferred by setDesiredRatio starts at
        // the new surface size.
        startPreview();
    }
}
