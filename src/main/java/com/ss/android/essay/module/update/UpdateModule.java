/*
 * Exposes the UpdateServiceImpl singleton as the UpdateService to the module service framework
 * through one ServiceCreator.
 */
package com.ss.android.essay.module.update;

import com.bytedance.ies.sm.service.ModuleServiceProvider;
import com.bytedance.ies.sm.service.creator.ICreator;
import com.bytedance.ies.sm.service.creator.ServiceCreator;
import com.ss.android.essay.mi_update.UpdateService;

import java.util.ArrayList;
import java.util.List;

public class UpdateModule implements ModuleServiceProvider {

    private List<ICreator<?>> updateServer = new ArrayList<>();

    @Override
    public List<ICreator<?>> getModuleServices() {
        // The list is a field and is never cleared, so each call appends one more creator.
        updateServer.add(new ServiceCreator(UpdateServiceImpl.getInstance(), UpdateService.class));
        return updateServer;
    }
}
