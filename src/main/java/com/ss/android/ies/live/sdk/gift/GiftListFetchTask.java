/*
 * Callable that fetches the gift list from the network through GiftListNetworkLoader, meant to be
 * submitted to run off the calling thread. Any exception from the load propagates out of call() to
 * whoever runs it.
 */
package com.ss.android.ies.live.sdk.gift;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.gift.network.loader.GiftListNetworkLoader;

import java.util.concurrent.Callable;

public class GiftListFetchTask implements Callable {
    public static ChangeQuickRedirect patchRedirect;
    final GiftManager manager;

    GiftListFetchTask(GiftManager manager) {
        this.manager = manager;
    }

    @Override
    public Object call() throws Exception {
        // A new loader is built on each call, so no loader state carries over between fetches.
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7456, new Class[0], Object.class)
                ? PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7456, new Class[0], Object.class)
                : new GiftListNetworkLoader().load();
    }
}
