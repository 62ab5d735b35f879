/*
 * Background thread that reads the stored publish records from PublishConfig. When any exist, it
 * posts an ApplyLoadedListTask to the owner's main handler, so the essay map and listeners are
 * updated on that handler's thread rather than this one.
 */
package com.ss.android.essay.module_publish.model;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_publish.PublishConfig;
import com.ss.android.essay.mi_publish.PublishInfo;

import java.util.List;

public class LoadPublishListTask extends ThreadPlus {
    public static ChangeQuickRedirect redirector;

    final PublishManager2 owner;

    LoadPublishListTask(PublishManager2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, 5617, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirector, false, 5617, new Class[0], Void.TYPE);
            return;
        }
        List<PublishInfo> infos = PublishConfig.getInstance().getPublishInfos();
        // A null or empty list posts nothing, so this path never sets the owner's ready flag.
        if (!CollectionUtils.isEmpty(infos)) {
            owner.mainHandler.post(new ApplyLoadedListTask(this, infos));
        }
    }
}
