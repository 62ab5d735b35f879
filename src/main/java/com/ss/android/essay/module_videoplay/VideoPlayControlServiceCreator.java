/*
 * Serves IVideoPlayControlService from VideoControllerManager, first handing the manager a context
 * when one is passed in. The Context, when given, must be the first argument, and getKey names the
 * interface this creator is keyed by.
 */
package com.ss.android.essay.module_videoplay;

import android.content.Context;

import com.bytedance.ies.sm.service.creator.ICreator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.essay.module_videoplay.controller.VideoControllerManager;

public class VideoPlayControlServiceCreator implements ICreator<IVideoPlayControlService> {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public IVideoPlayControlService get(Object... objects) {
        if (PatchProxy.isSupport(new Object[]{objects}, this, changeQuickRedirect, false, 5383, new Class[]{Object[].class}, IVideoPlayControlService.class)) {
            return (IVideoPlayControlService) PatchProxy.accessDispatch(new Object[]{objects}, this, changeQuickRedirect, false, 5383, new Class[]{Object[].class}, IVideoPlayControlService.class);
        }
        // Only the first argument is looked at, and only when it is a Context; with no arguments
        // or another type, the manager keeps whatever context it already had.
        if (objects.length > 0 && objects[0] instanceof Context) {
            Context con = (Context) objects[0];
            if (con != null) {
                VideoControllerManager.setAppContext(con);
            }
        }
        // Returns the manager's controller whether or not a context was passed in this call.
        return VideoControllerManager.getVideoPlayController();
    }

    @Override
    public Class<IVideoPlayControlService> getKey() {
        return IVideoPlayControlService.class;
    }
}
