/*
 * Lists this module's service creators for the service framework, one for playback control and one
 * for video logging.
 */
package com.ss.android.essay.module_videoplay;

import com.bytedance.ies.sm.service.ModuleServiceProvider;
import com.bytedance.ies.sm.service.creator.ICreator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayModule implements ModuleServiceProvider {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public List<ICreator<?>> getModuleServices() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5443, new Class[0], List.class)) {
            return (List<ICreator<?>>) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5443, new Class[0], List.class);
        }
        // A new list and new creator objects are built on every call, control first and then log;
        // nothing is cached here.
        List<ICreator<?>> creators = new ArrayList<>();
        creators.add(new VideoPlayControlServiceCreator());
        creators.add(new VideoLogServiceCreator());
        return creators;
    }
}
