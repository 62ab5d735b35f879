/*
 * Receives callbacks from the preloader and only writes them to the debug log under the
 * MediaPlay_VideoPreloadServiceImpl tag, keeping no state between calls. Each method first checks
 * for a Robust patch and returns after dispatching to it, so the log line is skipped whenever a
 * patch is installed.
 */
package com.ss.android.essay.module_ttvideoplay.preload;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.ttpreloader.listener.TTAVPreloaderListener;

public final class PreloaderListener implements TTAVPreloaderListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    PreloaderListener() {
    }

    @Override
    public void onFinishTask(int paramInt, long paramLong) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(paramInt), Long.valueOf(paramLong)}, this, changeQuickRedirect, false, 5161, new Class[]{Integer.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(paramInt), Long.valueOf(paramLong)}, this, changeQuickRedirect, false, 5161, new Class[]{Integer.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        // A finished task logs as, for example, what:0  taskId:42, with two spaces before taskId.
        Logger.d("MediaPlay_VideoPreloadServiceImpl", "what:" + paramInt + "  taskId:" + paramLong);
    }

    @Override
    public void onLogInfo(int paramInt1, int paramInt2, String paramString) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(paramInt1), Integer.valueOf(paramInt2), paramString}, this, changeQuickRedirect, false, 5162, new Class[]{Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(paramInt1), Integer.valueOf(paramInt2), paramString}, this, changeQuickRedirect, false, 5162, new Class[]{Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE);
            return;
        }
        // Logs the code, type and info string on one line, and a null info string prints as null.
        Logger.d("MediaPlay_VideoPreloadServiceImpl", "code:" + paramInt1 + " type:" + paramInt2 + " info:" + paramString);
    }
}
