/*
 * Bridges a finished wallet refresh to listeners. onComplete posts a WalletRefreshEvent on the
 * default EventBus, then calls the caller's Callback if its weak reference still holds it.
 * WalletInfoManager.refresh wraps this notifier in a CallbackHandler.
 */
package com.bytedance.ugc.wallet.sdk.task;

import com.bytedance.ugc.wallet.event.WalletRefreshEvent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class CallbackNotifier implements WalletInfoManager.Callback {
    public static ChangeQuickRedirect changeRedirect;
    final WeakReference ref;
    final WalletInfoManager owner;

    CallbackNotifier(WalletInfoManager owner, WeakReference ref) {
        this.owner = owner;
        this.ref = ref;
    }

    public void onComplete() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 8276, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 8276, new Class[0], Void.TYPE);
            return;
        }
        // The event is posted before the weak-reference check, so EventBus subscribers hear of
        // every completion even when the caller's callback was null or has been collected.
        EventBus.getDefault().post(new WalletRefreshEvent());
        if (this.ref != null && this.ref.get() != null) {
            ((WalletInfoManager.Callback) this.ref.get()).onComplete();
        }
    }
}
