/*
 * Starts a check-in request without blocking the caller: checkIn hands a new CheckinTask to
 * TaskManager, which runs the task's network call.
 */
package com.ss.android.ies.live.sdk.app;

import com.bytedance.ies.util.thread.TaskManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CheckinHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void checkIn(){
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 7448, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 7448, new Class[0], Void.TYPE);
            return;
        }
        // checkIn returns at once; the null first argument means no handler is supplied for the
        // task's result.
        TaskManager.inst().commit(null, new CheckinTask(), 0);
    }
}
