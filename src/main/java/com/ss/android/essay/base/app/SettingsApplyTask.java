/*
 * Carries one key/value pair to AppData.applyNewSettings when run, so the call can be handed to
 * another thread or queue.
 */
package com.ss.android.essay.base.app;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SettingsApplyTask implements Runnable {
    public static ChangeQuickRedirect patchRedirect;
    /* package */ final AppData appData;
    /* package */ final String key;
    /* package */ final String value;

    /* package */ SettingsApplyTask(AppData appData, String key, String value) {
        this.appData = appData;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 273, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 273, new Class[0], Void.TYPE);
        } else {
            // key and value are fixed at construction, so running the task again applies the same
            // pair again.
            appData.applyNewSettings(key, value);
        }
    }
}
