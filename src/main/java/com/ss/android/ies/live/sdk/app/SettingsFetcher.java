package com.ss.android.ies.live.sdk.app;

import com.bytedance.ies.api.ApiClient;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.model.LiveSettings;

public class SettingsFetcher {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Blocking request whose response is parsed into cls. Any failure propagates to the caller as
     * an exception.
     */
    public static LiveSettings fetchSettings(Class<? extends LiveSettings> cls) throws Exception {
        if (PatchProxy.isSupport(new Object[]{cls}, null, changeQuickRedirect, true, 7462, new Class[]{Class.class}, LiveSettings.class)) {
            return (LiveSettings) PatchProxy.accessDispatch(new Object[]{cls}, null, changeQuickRedirect, true, 7462, new Class[]{Class.class}, LiveSettings.class);
        } else {
            return ApiClient.executeForObject("https://live.example/api/settings/", cls);
        }
    }

}
