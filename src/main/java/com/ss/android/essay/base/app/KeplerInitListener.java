/*
 * Listener for the asynchronous Kepler SDK setup. It reports the result to EssayMonitor as a
 * status rate under "essay_kepler_init": 0 on success and 1 on failure, so the two outcomes share
 * one metric.
 */
package com.ss.android.essay.base.app;

import com.kepler.jd.Listener.AsyncInitListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.sdk.EssayMonitor;

public class KeplerInitListener implements AsyncInitListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final BaseApplication app;

    KeplerInitListener(BaseApplication app) {
        this.app = app;
    }
    @Override
    public void onSuccess() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 424, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 424, new Class[0], Void.TYPE);
            return;
        }
        // Status 0 marks a successful init. No extra data is attached.
        EssayMonitor.monitorStatusRate("essay_kepler_init", 0, null);
    }

    @Override
    public void onFailure() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 425, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 425, new Class[0], Void.TYPE);
            return;
        }
        // Status 1 marks a failed init under the same key used by onSuccess.
        EssayMonitor.monitorStatusRate("essay_kepler_init", 1, null);
    }
}
