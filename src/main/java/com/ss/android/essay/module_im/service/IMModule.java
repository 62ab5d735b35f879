/*
 * Registers the IM module with the service framework. It wraps a new IMServiceAdapter in a
 * ServiceCreator bound to the ImModuleService interface and returns the list that holds the
 * creator.
 */
package com.ss.android.essay.module_im.service;

import com.bytedance.ies.sm.service.ModuleServiceProvider;
import com.bytedance.ies.sm.service.creator.ICreator;
import com.bytedance.ies.sm.service.creator.ServiceCreator;
import com.ss.android.essay.mi_im.module.ImModuleService;

import java.util.ArrayList;
import java.util.List;

public class IMModule implements ModuleServiceProvider {

    private List<ICreator<?>> liveServer = new ArrayList<>();

    @Override
    public List<ICreator<?>> getModuleServices() {

        IMServiceAdapter imServiceAdapter = new IMServiceAdapter();
        liveServer.add(new ServiceCreator(imServiceAdapter, ImModuleService.class));
        return liveServer;
    }
}
