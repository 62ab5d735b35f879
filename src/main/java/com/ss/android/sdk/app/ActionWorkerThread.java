/*
 * Runs AccountManager background work on a JsonApiThread with the given tag and priority; run only
 * calls owner.doBackgroundWork.
 */
package com.ss.android.sdk.app;

import com.bytedance.ies.util.thread.ApiThread;
import com.ss.android.common.JsonApiThread;

public class ActionWorkerThread extends JsonApiThread {
    final AccountManager owner;

    ActionWorkerThread(AccountManager actionmanager, String tag, ApiThread.Priority priority) {
        super(tag, priority);
        this.owner = actionmanager;
    }

    @Override
    public void run() {
        this.owner.doBackgroundWork();
    }
}
