/*
 * Callable that performs the blocking set or unset POST for one user and then returns a User
 * carrying that id, so the receiver can tell which user the outcome concerns.
 * AdminManager.setAdminAsync commits it under code 1 or 2.
 */
package com.ss.android.ies.live.sdk.admin.api;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.user.model.User;

import java.util.concurrent.Callable;

public class SetAdminTask implements Callable {
    public static ChangeQuickRedirect changeQuickRedirect;

    final AdminManager manager;
    final boolean isAdmin;
    final long userId;

    SetAdminTask(AdminManager manager, boolean isAdmin, long userId) {
        this.manager = manager;
        this.isAdmin = isAdmin;
        this.userId = userId;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7633, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7633, new Class[0], Object.class);
        }
        AdminApi.requestSetAdmin(isAdmin, userId);
        // The POST yields no data, so the result is built locally and only its id is set; other
        // fields keep User's defaults.
        User user = new User();
        user.setId(userId);
        return user;
    }
}
