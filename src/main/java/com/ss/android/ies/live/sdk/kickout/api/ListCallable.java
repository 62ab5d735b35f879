/*
 * Captures one list-page request as a Callable so that KickoutManager can commit it to
 * TaskManager. call runs KickoutApi.fetchKickoutList with the stored arguments and returns its
 * KickoutResult or throws its exception.
 */
package com.ss.android.ies.live.sdk.kickout.api;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class ListCallable implements Callable {
    public static ChangeQuickRedirect quickRedirect;
    final KickoutManager manager;
    /**
     * Holds the roomId given to KickoutManager.scheduleFetchList and passes it on as the first
     * argument of fetchKickoutList.
     */
    final long userId;
    final String listType;
    final int offset;
    final int count;

    ListCallable(KickoutManager manager, long userId, String path, int offset, int count) {
        this.manager = manager;
        this.userId = userId;
        this.listType = path;
        this.offset = offset;
        this.count = count;
    }

    @Override
    public Object call() throws Exception {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9048, new Class[0], Object.class) ? PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9048, new Class[0], Object.class) : KickoutApi.fetchKickoutList(this.userId, this.listType, this.offset, this.count);
    }
}
