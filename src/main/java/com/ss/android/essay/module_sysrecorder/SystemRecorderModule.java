package com.ss.android.essay.module_sysrecorder;

import com.bytedance.ies.sm.service.creator.ICreator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.videoedit.shortvideo.ui.PreviewActivity;
import com.ss.android.essay.mi_sysrecorder.VideoUIRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers this module's services, which is one creator, VideoEditServiceCreator, and its
 * system-camera recorder screen under router action 20 and the edit preview under 16.
 */
public class SystemRecorderModule implements com.bytedance.ies.sm.service.ModuleServiceProvider {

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
        // and the media maker's edit preview under action 16 (the app's copy of the plugin's
        // videoedit.shortvideo.ui.PreviewActivity, which the service names when nothing is
        // registered)
        VideoUIRouter.ROUTER.registerAction(16, PreviewActivity.class);
        return list;
    }
}
