/*
 * Process-wide singleton that starts the admin network calls asynchronously: each method wraps the
 * request in a Callable task and commits it to TaskManager with the caller's handler and a message
 * code. The codes it picks, 1 for set, 2 for unset and 3 for query, are the ones
 * AdminPresenter.handleMsg switches on, so both places must change together.
 */
package com.ss.android.ies.live.sdk.admin.api;

import android.os.Handler;

import com.bytedance.ies.util.thread.TaskManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AdminManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created eagerly when the class loads, so getInstance needs no locking or null check.
     */
    private static AdminManager instance = new AdminManager();

    private AdminManager() {
    }

    public static AdminManager getInstance() {
        return instance;
    }

    public void setAdminAsync(Handler handler, boolean isAdmin, long userId) {
        if (PatchProxy.isSupport(new Object[]{handler, new Byte(isAdmin ? (byte) 1 : (byte) 0), new Long(userId)}, this,
                changeQuickRedirect, false, 7637, new Class[]{Handler.class, boolean.class, long.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{handler, new Byte(isAdmin ? (byte) 1 : (byte) 0), new Long(userId)}, this,
                    changeQuickRedirect, false, 7637, new Class[]{Handler.class, boolean.class, long.class}, void.class);
            return;
        }
        // message 1 for set, 2 for unset
        int what = isAdmin ? 1 : 2;
        // The task does the blocking POST; the outcome is expected back on the given handler under
        // the code in what.
        TaskManager.inst().commit(handler, new SetAdminTask(this, isAdmin, userId), what);
    }

    public void queryAdminAsync(Handler handler, long roomId, long userId) {
        if (PatchProxy.isSupport(new Object[]{handler, new Long(roomId), new Long(userId)}, this, changeQuickRedirect, false,
                7638, new Class[]{Handler.class, long.class, long.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{handler, new Long(roomId), new Long(userId)}, this, changeQuickRedirect,
                    false, 7638, new Class[]{Handler.class, long.class, long.class}, void.class);
            return;
        }
        // Code 3 tags the admin-list query outcome, which AdminPresenter passes on as an
        // AdminUserBean or an Exception.
        TaskManager.inst().commit(handler, new QueryAdminTask(this, roomId, userId), 3);
    }
}
