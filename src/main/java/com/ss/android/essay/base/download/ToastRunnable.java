/*
 * Shows the final toast of a VideoDownloadTask on the UI thread. It reads the task's succeeded and
 * error fields after the task's attempts have ended.
 */
package com.ss.android.essay.base.download;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;

public class ToastRunnable implements Runnable {
    public static ChangeQuickRedirect patchRedirect;
    final VideoDownloadTask task;

    ToastRunnable(VideoDownloadTask vdt) {
        this.task = vdt;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4269, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4269, new Class[0], Void.TYPE);
        } else if (this.task.succeeded) {
            ToastHelper.showToast(this.task.context, R.string.toast_download_successful);
        } else if (this.task.error == null || this.task.error.getMessage() == null || !this.task.error.getMessage().contains("ENOSPC")) {
            ToastHelper.showToast(this.task.context, R.string.toast_download_failed);
        } else {
            ToastHelper.showToast(this.task.context, R.string.toast_sdcard_full);
        }
    }
}
