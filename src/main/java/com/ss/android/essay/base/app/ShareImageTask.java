/*
 * On a JsonApiThread, asks ShareImageHelper to prepare a share image from a title and a text,
 * passing the name mask.png and no download callback or monitor.
 */
package com.ss.android.essay.base.app;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonApiThread;
import com.ss.android.essay.base.app.DownloadCallback;
import com.ss.android.common.util.DownloadMonitor;
import com.ss.android.newmedia.ShareImageHelper;

public class ShareImageTask extends JsonApiThread {
    public static ChangeQuickRedirect patchRedirect;
    /* package */ final AppData appData;
    /* package */ final String title;
    /* package */ final String text;

    /* package */ ShareImageTask(AppData appData, String title, String text) {
        this.appData = appData;
        this.title = title;
        this.text = text;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 271, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 271, new Class[0], Void.TYPE);
            return;
        }
        try {
            // The other options are passed as -1 and nulls. Any Throwable, including errors, is
            // caught and dropped, so a failed preparation leaves no trace.
            ShareImageHelper.prepareImage((Context) appData.mContext, -1, title, (String) null, text, (String) null, "mask.png", (DownloadCallback) null, (String) null, (DownloadMonitor) null);
        } catch (Throwable th) {
        }
    }
}
