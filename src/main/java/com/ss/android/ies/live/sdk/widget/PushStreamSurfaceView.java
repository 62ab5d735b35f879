/*
 * Hosts a camera preview for live pushing. The constructor connects a preview scheduler to a
 * camera built on the application context and to the app's assets. It then installs a face-beauty
 * filter whose strength comes from the current beauty level in BeautyConfig. The public scheduler
 * field is the one object the other methods act on: they switch the camera facing, hand the
 * preview to an RTC controller for interactive mode, and re-read the beauty level. Detaching from
 * the window stops and destroys that scheduler, which only the constructor creates.
 */
package com.ss.android.ies.live.sdk.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.AttributeSet;

import com.bytedance.livestudio.recording.camera.preview.BytedanceRecordingPreviewScheduler;
import com.bytedance.livestudio.recording.camera.preview.BytedanceRecordingPreviewView;
import com.bytedance.livestudio.recording.camera.preview.BytedanceVideoCamera;
import com.bytedance.livestudio.recording.camera.preview.PreviewFilterType;
import com.bytedance.livestudio.rtc.RTCController;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.beauty.BeautyConfig;

public class PushStreamSurfaceView extends BytedanceRecordingPreviewView {
    public static ChangeQuickRedirect quickRedirect;
    public BytedanceRecordingPreviewScheduler scheduler;

    public PushStreamSurfaceView(Context context) {
        this(context, null);
    }

    public PushStreamSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PushStreamSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        BytedanceVideoCamera camera = new BytedanceVideoCamera(getContext().getApplicationContext());
        AssetManager assets = getContext().getAssets();
        this.scheduler = new BytedanceRecordingPreviewScheduler(this, camera, assets, context.getApplicationContext());
        // getBeautyPair turns the stored beauty level into the float parameters the filter takes;
        // updateFaceBeauty repeats this same lookup later.
        float[] beauty = BeautyConfig.getBeautyPair(BeautyConfig.getLiveBeautyLevel2());
        this.scheduler.setDefaultFilter(assets, PreviewFilterType.PREVIEW_SENSETIME_FACE_BEAUTY, LiveSDKContext.inst().getAppUtils().getFaceModelName(), beauty, null, null);
    }

    public void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7519, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7519, new Class[0], Void.TYPE);
            return;
        }
        super.onDetachedFromWindow();
        // The scheduler is stopped before it is destroyed; since only the constructor creates it,
        // a detached instance has no live scheduler left for the other methods.
        this.scheduler.stop();
        this.scheduler.destroy();
    }

    public void switchCamera() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7520, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7520, new Class[0], Void.TYPE);
        } else {
            this.scheduler.switchCameraFacing();
        }
    }

    public void enableInteractive(RTCController rtcController, boolean enable) {
        if (PatchProxy.isSupport(new Object[]{rtcController, new Byte(enable ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 7521, new Class[]{RTCController.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{rtcController, new Byte(enable ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 7521, new Class[]{RTCController.class, Boolean.TYPE}, Void.TYPE);
        } else if (rtcController != null) {
            rtcController.switchInteractiveComm(this.scheduler, true, false);
        }
    }

    public void updateFaceBeauty() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7522, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7522, new Class[0], Void.TYPE);
            return;
        }
        // The level is re-read on each call, so a changed setting reaches the running filter
        // through switchFaceBeautyParams without building a new filter.
        this.scheduler.switchFaceBeautyParams(BeautyConfig.getBeautyPair(BeautyConfig.getLiveBeautyLevel2()));
    }
}
