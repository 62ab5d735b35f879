/*
 * Background job that makes the network request for the gift list. GiftManager.loadGifts commits
 * it to TaskManager together with a GiftListHandler, which turns the returned value into gift list
 * callbacks.
 */
package com.ss.android.ies.live.sdk.gift;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.gift.api.GiftListApi;

import java.util.concurrent.Callable;

/**
 * Fetches the gift list in the background.
 */
public class GiftListCallable implements Callable {
    public static ChangeQuickRedirect patchRedirect;
    final GiftManager manager;

    GiftListCallable(GiftManager manager) {
        this.manager = manager;
    }

    /**
     * Runs on the TaskManager worker, not on the caller's thread. GiftListHandler treats a null or
     * Exception result as an empty list, and otherwise casts it to GiftListResult.
     */
    @Override // java.util.concurrent.Callable
    public Object call() throws Exception {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7833, new Class[0], Object.class) ? PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7833, new Class[0], Object.class) : new GiftListApi().fetchGiftList();
    }
}
