/*
 * Runnable that asks the live checker about the activity. When the check fails, it logs and posts
 * message 0 to the activity's handler 60000 ms later.
 */
package com.ss.android.ies.live.broadcast;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class TimingCheckRunnable implements Runnable {
    public static ChangeQuickRedirect patchRedirect;

    final LiveBroadcastActivity activity;

    TimingCheckRunnable(LiveBroadcastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6087, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6087, new Class[0], Void.TYPE);
        } else if (!BroadcastContext.inst().getLiveChecker().check(this.activity)) {
            Logger.e(LiveBroadcastActivity.TAG, "start 1 minutes timing");
            this.activity.handler.sendEmptyMessageDelayed(0, 60000);
        }
    }
}
