/*
 * Task that releases the scheduler's camera when run.
 */
package com.bytedance.livestudio.recording.camera.preview;

public class ReleaseCameraRunnable implements Runnable {

    final BytedanceRecordingPreviewScheduler scheduler;

    ReleaseCameraRunnable(BytedanceRecordingPreviewScheduler scheduler){
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        // The field is read when the task runs, not when it is built; if it is null, nothing
        // happens.
        if(scheduler.mCamera != null){
            scheduler.mCamera.releaseCamera();
        }
    }
}
