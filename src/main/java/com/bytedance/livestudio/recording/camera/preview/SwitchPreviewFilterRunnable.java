/*
 * Task that stores a filter switch request (filter type, assets, license path, and beauty, sticker
 * and filter parameters) and passes it to the scheduler's native switch call when run.
 */
package com.bytedance.livestudio.recording.camera.preview;

import android.content.res.AssetManager;
import android.util.Log;

public class SwitchPreviewFilterRunnable implements Runnable {

    final BytedanceRecordingPreviewScheduler scheduler;

    private final PreviewFilterType filterType;
    private final AssetManager assetManager;
    private final String licensePath;
    private final float[] facebeautyParams;
    private final String[] stickerParams;
    private final String[] filterParams;
    /**
     * The arrays are kept by reference, not copied, so changes made to them before run are seen by
     * the native call.
     */
    SwitchPreviewFilterRunnable(BytedanceRecordingPreviewScheduler scheduler, PreviewFilterType filterType,
                                AssetManager assetManager, String licensePath, float[] facebeautyParams,
                                String[] stickerParams, String[] filterParams){
        this.scheduler = scheduler;
        this.filterType = filterType;
        this.assetManager = assetManager;
        this.licensePath = licensePath;
        this.facebeautyParams = facebeautyParams;
        this.stickerParams = stickerParams;
        this.filterParams = filterParams;
    }

    @Override
    public void run() {
        Log.d("BytedanceRecordingPreviewScheduler","Really to remove sticker");
        // Passes the filter type as its int value, an empty string as the third argument, and the
        // scheduler's context.
        scheduler.nativeswitchPreviewFilter(this.filterType.getValue(), this.assetManager, "", scheduler.mContext, this.licensePath, this.facebeautyParams, this.stickerParams, this.filterParams);
    }
}
