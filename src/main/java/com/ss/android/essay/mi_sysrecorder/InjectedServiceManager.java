/*
 * Enum singleton MANAGER holding one shared IMedialibConfigService; the getter returns null until
 * the setter runs, and each later set replaces the previous service.
 */
package com.ss.android.essay.mi_sysrecorder;

import com.meituan.robust.ChangeQuickRedirect;

public enum InjectedServiceManager {
    MANAGER;

    public static ChangeQuickRedirect changeQuickRedirect;
    private IMedialibConfigService medialibConfigService;

    public IMedialibConfigService getMedialibConfigService() {
        return medialibConfigService;
    }

    public void setMedialibConfigService(IMedialibConfigService configService) {
        this.medialibConfigService = configService;
    }
}
