/*
 * Background job submitted by WalletManager.refresh: running it creates a WalletDeactivator and
 * calls its submitAction. The body returns null, because only the side effects of that action
 * matter to the caller.
 */
package com.bytedance.ugc.wallet.sdk.manager;

import com.bytedance.ugc.wallet.api.impl.WalletDeactivator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

/**
 * The callable run by {@link WalletManager#refresh()}.
 */
public class WalletRefreshTask implements Callable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final WalletManager manager;

    /**
     * Package-private, so it is only created inside this package, as WalletManager.refresh does.
     */
    WalletRefreshTask(WalletManager manager) {
        this.manager = manager;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9124, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9124, new Class[0], Object.class);
        } else {
            new WalletDeactivator().submitAction();
            return null;
        }

    }
}
