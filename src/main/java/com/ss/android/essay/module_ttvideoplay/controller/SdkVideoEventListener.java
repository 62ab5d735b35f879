/*
 * Drains the video engine's pending log events each time one is added, passing the batch to the
 * controller's optional helper listener and to the shared log recorder.
 */
package com.ss.android.essay.module_ttvideoplay.controller;

import com.ss.android.essay.module_videoplay.videolog.VideoLogRecorder;
import com.ss.ttvideoengine.log.VideoEventManager;

import org.json.JSONArray;

public class SdkVideoEventListener implements com.ss.ttvideoengine.log.VideoEventListener {
  final SdkVideoPlayController controller;

  SdkVideoEventListener(SdkVideoPlayController sdkVideoPlayController) {
    this.controller = sdkVideoPlayController;
  }

  /**
   * Forwards the pending engine events to the helper listener and the log recorder.
   */
  @Override
  public void onEventAdded() {
    // Fetched once, so both consumers get the same array.
    JSONArray array = VideoEventManager.instance.popAllEvents();
    // With no helper listener, only the recorder gets the events.
    if (controller.videoHelperListener != null) {
      controller.videoHelperListener.recordSDKVideoLog(controller.context, array);
    }

    VideoLogRecorder.RECORDER.addEvent(array);
  }
}
