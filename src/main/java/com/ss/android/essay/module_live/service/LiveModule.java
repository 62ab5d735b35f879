/*
 * Supplies this module's services to the service-manager framework: getModuleServices wraps a new
 * LiveServiceImpl as the LiveFeedBridge service and a new LiveAppServiceImpl as the LiveService
 * service, each in a ServiceCreator.
 */
package com.ss.android.essay.module_live.service;

import com.bytedance.ies.sm.service.ModuleServiceProvider;
import com.bytedance.ies.sm.service.creator.ICreator;
import com.bytedance.ies.sm.service.creator.ServiceCreator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_live.LiveFeedBridge;
import com.ss.android.essay.mi_live.LiveService;

import java.util.ArrayList;
import java.util.List;

public class LiveModule implements ModuleServiceProvider {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The list is an instance field that is reused. Each call to getModuleServices appends two
     * more creators and returns the same list, so a second call yields four entries.
     */
    private List<ICreator<?>> liveServer = new ArrayList<>();

    @Override
    public List<ICreator<?>> getModuleServices() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6847, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6847, new Class[0], List.class);
        }
        LiveServiceImpl liveFeedBridge = new LiveServiceImpl();
        liveServer.add(new ServiceCreator(liveFeedBridge, LiveFeedBridge.class));
        LiveAppServiceImpl liveService = new LiveAppServiceImpl();
        liveServer.add(new ServiceCreator(liveService, LiveService.class));
        return liveServer;
    }
}
