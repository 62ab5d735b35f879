/*
 * Shows AppData's version hint on the activity that AppData currently keeps a reference to. The
 * hint is shown only if that activity is still returned by the reference, is an AbsActivity and
 * reports itself active; otherwise the task does nothing and does not retry.
 */
package com.ss.android.essay.base.app;

import android.app.Activity;

import com.bytedance.ies.uikit.base.AbsActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class VersionHintTask implements Runnable {
    public static ChangeQuickRedirect patchRedirect;
    /* package */ final AppData appData;

    /* package */ VersionHintTask(AppData appData) {
        this.appData = appData;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 270, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 270, new Class[0], Void.TYPE);
        } else if (appData.mActivityRef != null) {
            Activity activity = appData.mActivityRef.get();
            if (activity != null && (activity instanceof AbsActivity)) {
                AbsActivity absActivity = (AbsActivity) activity;
                // An activity that is not active when the task runs gets no hint, even if it
                // becomes active later.
                if (absActivity.isActive()) {
                    appData.tryShowVersionHint(absActivity);
                }
            }
        }
    }
}
