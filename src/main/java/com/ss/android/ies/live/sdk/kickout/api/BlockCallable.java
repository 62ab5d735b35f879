/*
 * Wraps one block or unblock request as a Callable so that KickoutManager can commit it to
 * TaskManager. call passes the stored flag and user id to KickoutApi.sendBlockRequest.
 */
package com.ss.android.ies.live.sdk.kickout.api;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class BlockCallable implements Callable {
    public static ChangeQuickRedirect quickRedirect;
    final KickoutManager manager;
    final boolean block;
    final long userId;

    BlockCallable(KickoutManager manager, boolean block, long userId) {
        this.manager = manager;
        this.block = block;
        this.userId = userId;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9051, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9051, new Class[0], Object.class);
        }
        // Returns null on success; a request failure leaves call as the thrown exception.
        KickoutApi.sendBlockRequest(block, userId);
        return null;
    }
}
