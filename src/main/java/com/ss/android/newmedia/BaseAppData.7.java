package com.ss.android.newmedia;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.f;
import com.bytedance.ies.uikit.base.e;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.applog.AppLog;
import com.ss.android.sdk.EssayMonitor;
import com.ss.android.sdk.app.AppHost;

public abstract class BaseAppData implements f.a, e.a, e.b, e.c, AppLog.d, AppLog.f, AppHost {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean mEnableAdVideoPreload;

    public interface VoidCallback {
        void onComplete();
    }

    public interface TimeCallback {
        void onProgress(long j);
    }

    public interface AppHintListener {
        void onRefresh();
    }

    public boolean isEnableAdVideoPreload() {
        // Robust hot-patch hook: when a patch is registered for this method, its dispatched result
        // is returned and the body below never runs.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12058, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12058, new Class[0], Boolean.TYPE)).booleanValue();
        }
        Logger.d("BaseAppData", "isEnableAdVideoPreload :" + this.mEnableAdVideoPreload);
        return this.mEnableAdVideoPreload;
    }

    private void initMonitor(Context context) {
        // Same patch hook; a patched version replaces the whole monitor setup, including the
        // EssayMonitor.init call.
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 12059, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 12059, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        com.bytedance.frameworks.baselib.a.d.a(new MonitorCallback(this));
        // Report link selector request results to the API error and SLA monitors
        com.ss.android.linkselector.b_2.a().a(new com.ss.android.linkselector.c.a() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void a(com.ss.android.linkselector.c.b event) {
                if (PatchProxy.isSupport(new Object[]{event}, this, quickRedirect, false, 11778, new Class[]{com.ss.android.linkselector.c.b.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{event}, this, quickRedirect, false, 11778, new Class[]{com.ss.android.linkselector.c.b.class}, Void.TYPE);
                    return;
                }
                // Only event type 0 with a c payload is reported; every other type or payload is
                // dropped without any record.
                switch (event.a) {
                    case 0:
                        if (event.b instanceof com.ss.android.linkselector.c.c) {
                            com.ss.android.linkselector.c.c info = (com.ss.android.linkselector.c.c) event.b;
                            // An API error is recorded only when info.c() is false, while the SLA
                            // entry below is recorded for every such event.
                            if (!info.c()) {
                                EssayMonitor.monitorApiError(info.d(), info.e(), info.a(), null, info.f(), info.b(), null);
                            }
                            EssayMonitor.monitorSLA(info.d(), info.e(), info.a(), null, info.f(), info.b(), null);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        });
        EssayMonitor.init(context);
    }
}
