/*
 * Defines the background work for a wallet refresh: when no patch is installed, call runs a new
 * AlertManager request and returns null. WalletInfoManager.refresh submits it to TaskManager
 * alongside the handler that reports completion.
 */
package com.bytedance.ugc.wallet.sdk.task;

import com.bytedance.ugc.wallet.network.request.AlertManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class WalletTask implements Callable {
    public static ChangeQuickRedirect changeRedirect;
    final WalletInfoManager owner;

    WalletTask(WalletInfoManager owner) {
        this.owner = owner;
    }

    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 8277, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 8277, new Class[0], Object.class);
        }
        // A new AlertManager is created on every call, so each refresh works with its own
        // instance.
        new AlertManager().execute();
        return null;
    }
}
