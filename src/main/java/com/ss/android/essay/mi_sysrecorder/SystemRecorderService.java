/*
 * Entry points that open recording, preview-edit, image-edit and video-cutting screens, plus a
 * camera check; the annotation records a class name and package name for the service.
 */
package com.ss.android.essay.mi_sysrecorder;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ies.sm.service.ServiceImpl;

@ServiceImpl(className = "com.ss.android.essay.module_sysrecorder.SystemRecorderModule",
        packageName = "com.ss.android.essay.module_sysrecorder")
public interface SystemRecorderService {

    boolean startEditPreviewActivity(Context context, String parameter);

    /**
     * 启动视频录制页面
     */
    void startVideoRecordIntent(Context context, boolean isSticker);

    /**
     * Besides the source, sticker and category IDs, the image-edit screen gets a take_same flag
     * and an int delay.
     */
    void startEditImageActivity(Activity context,
                                String from,
                                String stickerID,
                                String categoryID,
                                boolean take_same,
                                int delay);

    /**
     * 开始裁剪视频
     */
    void startCutVideo(Activity activity, String videoPath);

    boolean checkCamera();
}
