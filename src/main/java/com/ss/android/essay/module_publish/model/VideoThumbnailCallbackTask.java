/*
 * Runnable that tells one listener a video thumbnail is ready by calling onThumbnailReady.
 * VideoThumbnailTask posts one of these per listener to the main handler.
 */
package com.ss.android.essay.module_publish.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_publish.PublishListener;

public class VideoThumbnailCallbackTask implements Runnable {
    public static ChangeQuickRedirect redirector;

    final VideoThumbnailTask task;
    final PublishListener listener;

    VideoThumbnailCallbackTask(VideoThumbnailTask task, PublishListener listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, 5614, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirector, false, 5614, new Class[0], Void.TYPE);
        } else {
            // The callback takes no arguments, so the thumbnail details exist only in the essay
            // that VideoThumbnailTask filled in.
            listener.onThumbnailReady();
        }
    }
}
