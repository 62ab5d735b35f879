/*
 * Serves IVideoLogService to the service framework: getKey names the interface this creator is
 * keyed by, and get builds the implementation.
 */
package com.ss.android.essay.module_videoplay;

import com.bytedance.ies.sm.service.creator.ICreator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_videoplay.service.IVideoLogService;
import com.ss.android.essay.module_videoplay.videolog.VideoLogImpl;

public class VideoLogServiceCreator implements ICreator<IVideoLogService> {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public IVideoLogService get(Object... objects) {
        if (PatchProxy.isSupport(new Object[]{objects}, this, changeQuickRedirect, false, 5444, new Class[]{Object[].class}, IVideoLogService.class)) {
            return (IVideoLogService) PatchProxy.accessDispatch(new Object[]{objects}, this, changeQuickRedirect, false, 5444, new Class[]{Object[].class}, IVideoLogService.class);
        }
        // Arguments are ignored and a new VideoLogImpl is made on every call, so any sharing of
        // one instance has to happen in the caller.
        return new VideoLogImpl();
    }

    @Override
    public Class<IVideoLogService> getKey() {
        return IVideoLogService.class;
    }
}
