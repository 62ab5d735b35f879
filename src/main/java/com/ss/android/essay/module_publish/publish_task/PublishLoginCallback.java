/*
 * Resumes a publish after the login check that PublishManager2 starts on result 24. On success,
 * video and text-only posts are retried with the ids the manager saved, preferring the material ID
 * list, then a positive material ID, then a video ID; every other post type is retried with -1. On
 * failure the listener gets a fresh 24 message.
 */
package com.ss.android.essay.module_publish.publish_task;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.LoginHelper;

public class PublishLoginCallback implements LoginHelper.Callback {
    public static ChangeQuickRedirect quickRedirect;
    final PublishManager2 publishManager;

    PublishLoginCallback(PublishManager2 publishManager2) {
        this.publishManager = publishManager2;
    }

    @Override
    public void onLoginResult(boolean success) {
        if (PatchProxy.isSupport(new Object[]{new Byte(success ? (byte) 1 : 0)}, this, quickRedirect, false, 5703, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 5703, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (success) {
            // For a video or text-only post with no saved id, nothing is retried and no further
            // result reaches the listener.
            if (this.publishManager.publishConfig.isVideo() || this.publishManager.publishConfig.isTextOnly()) {
                if (!this.publishManager.materialIds.isEmpty()) {
                    this.publishManager.publishByMaterialIds(this.publishManager.materialIds);
                } else if (this.publishManager.materialId > 0) {
                    this.publishManager.publishByMaterialId(this.publishManager.materialId);
                } else if (!StringUtils.isEmpty(this.publishManager.videoId)) {
                    this.publishManager.publishByVideoId(this.publishManager.videoId);
                }
            } else {
                this.publishManager.publishByMaterialId(-1);
            }
        } else if (this.publishManager.listener != null) {
            // The message is obtained but never sent, so handleMsg doesn't see it and its obj is
            // null.
            this.publishManager.listener.onResult(this.publishManager.handler.obtainMessage(24));
        }
    }
}
