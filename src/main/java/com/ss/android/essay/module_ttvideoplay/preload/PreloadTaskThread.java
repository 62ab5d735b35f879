/*
 * Runs one preload request on its own thread. The constructor captures the owning service, a video
 * id, a priority and a URL, and run hands the id, priority and URL to the shared preloader held in
 * VideoPreloadServiceImpl.PreloaderHolder.
 */
package com.ss.android.essay.module_ttvideoplay.preload;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PreloadTaskThread extends ThreadPlus {

    public static ChangeQuickRedirect changeQuickRedirect;
    final String videoId;
    final int priority;
    final String url;
    final VideoPreloadServiceImpl service;

    PreloadTaskThread(VideoPreloadServiceImpl paramVideoPreloadServiceImpl, boolean paramBoolean, String paramString1, int paramInt, String paramString2) {
        super(paramBoolean);
        this.service = paramVideoPreloadServiceImpl;
        this.videoId = paramString1;
        this.priority = paramInt;
        this.url = paramString2;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5160, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5160, new Class[0], Void.TYPE);
            return;
        }
        // The third argument is fixed at 0 and the last at null, so only the id, priority and URL
        // vary from task to task.
        VideoPreloadServiceImpl.PreloaderHolder.preloader.addTask(this.videoId, this.priority, 0, this.url, null);
    }
}
