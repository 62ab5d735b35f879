package com.ss.android.essay.module_sysrecorder;

import com.bytedance.ies.sm.service.creator.ICreator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_sysrecorder.VideoUIRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers this module's services, which is one creator, VideoEditServiceCreator, and its
 * system-camera recorder screen under router action 20.
 */
public class SystemRecorderModule implements com.bytedance.ies.sm.service.b {

    public static ChangeQuickRedirect changeQuickRedirect;
    @Override
    public List<ICreator<?>> getModuleServices() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6559, new Class[0], List.class)){
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6559, new Class[0], List.class);
        }
        // A new list is built on every call, so one caller's changes do not reach later calls.
        List<ICreator<?>> list = new ArrayList<>();
        list.add(new VideoEditServiceCreator());
        // The service opens the system-camera recorder by its router action (20).
        VideoUIRouter.ROUTER.registerAction(20, MediaRecorderActivity.class);
        return list;
    }
}
