/*
 * Callable that performs the blocking admin-list GET for one room and user and returns the parsed
 * AdminUserBean, letting any exception from the request or the parser propagate.
 * AdminManager.queryAdminAsync builds it and commits it under message code 3.
 */
package com.ss.android.ies.live.sdk.admin.api;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class QueryAdminTask implements Callable {
    public static ChangeQuickRedirect changeQuickRedirect;

    final AdminManager manager;
    final long roomId;
    final long userId;

    QueryAdminTask(AdminManager manager, long roomId, long userId) {
        this.manager = manager;
        this.roomId = roomId;
        this.userId = userId;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7634, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7634, new Class[0], Object.class);
        }
        return AdminApi.fetchAdminUsers(roomId, userId);
    }
}
