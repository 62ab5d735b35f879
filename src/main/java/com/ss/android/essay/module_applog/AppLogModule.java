/*
 * Registers the app-log service with the service manager: each getModuleServices call creates a
 * new AppLogServiceImpl, wraps it in a ServiceCreator bound to IAppLogService, appends it to
 * mAppLogServer and returns that list.
 */
package com.ss.android.essay.module_applog;

import com.bytedance.ies.sm.service.IModule;
import com.bytedance.ies.sm.service.creator.ICreator;

import java.util.ArrayList;
import java.util.List;

public class AppLogModule implements IModule {
    private List<ICreator<?>> mAppLogServer = new ArrayList<>();

    @Override
    public List<ICreator<?>> getModuleServices() {
        AppLogServiceImpl appLogMetsLogger = new AppLogServiceImpl();
        mAppLogServer.add(new com.bytedance.ies.sm.service.creator.ServiceCreator(appLogMetsLogger, IAppLogService.class));
        return mAppLogServer;
    }
}
