/*
 * Once started, runs AppData.doRefreshSettings with the given Context on a new thread.
 */
package com.ss.android.essay.base.app;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SettingsRefreshThread extends Thread {
    public static ChangeQuickRedirect patchRedirect;
    /* package */ final AppData appData;
    /* package */ final Context context;

    /* package */ SettingsRefreshThread(AppData appData, Context context) {
        this.appData = appData;
        this.context = context;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 272, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 272, new Class[0], Void.TYPE);
        } else {
            // Each start() gives one refresh; a Thread cannot be started twice, so each refresh
            // needs a new instance.
            appData.doRefreshSettings(context);
        }
    }
}
