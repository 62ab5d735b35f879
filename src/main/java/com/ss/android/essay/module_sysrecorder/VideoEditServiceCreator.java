/*
 * Service creator registered under the SystemRecorderService.class key; each get call returns the
 * shared VideoEditServiceImpl.INSTANCE.
 */
package com.ss.android.essay.module_sysrecorder;

import com.bytedance.ies.sm.service.creator.ICreator;
import com.ss.android.essay.mi_sysrecorder.SystemRecorderService;
import com.ss.android.essay.module_sysrecorder.impl.VideoEditServiceImpl;

public class VideoEditServiceCreator implements ICreator {
    @Override
    public Object get(Object... args) {
        // Any arguments are passed on and then ignored, so every call returns the same instance.
        return createService(args);
    }

    public SystemRecorderService createService(Object... objects) {
        return VideoEditServiceImpl.INSTANCE;
    }

    @Override
    public Class<SystemRecorderService> getKey() {
        return SystemRecorderService.class;
    }
}
