/*
 * Registers FantasyManager's singleton with the service framework as the FantasyService
 * implementation. Each call builds a new one-element list, but the list always wraps the same
 * instance.
 */
package com.ss.android.essay.module_f;

import com.bytedance.ies.sm.service.ModuleServiceProvider;
import com.bytedance.ies.sm.service.creator.ICreator;
import com.bytedance.ies.sm.service.creator.ServiceCreator;
import com.ss.android.essay.mi_f.FantasyService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Module providing the Fantasy services
 */
public class FantasyModule implements ModuleServiceProvider {
    /**
     * Robust patch hook; this class names it changeQuickRedirect, where its siblings use
     * quickRedirect.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public List<ICreator<?>> getModuleServices() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6484, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6484, new Class[0], List.class);
        }
        List<ICreator<?>> services = new ArrayList<>();
        // ServiceCreator receives the existing instance and the FantasyService class, so nothing
        // new is constructed here.
        services.add(new ServiceCreator<>(FantasyManager.getInstance(), FantasyService.class));
        return services;
    }
}
