/*
 * Completion step for WalletManager.refreshWithCallback. It announces the wallet change on the
 * default EventBus and then forwards onComplete to the caller's callback, which it reaches through
 * a weak reference.
 */
package com.bytedance.ugc.wallet.sdk.manager;

import com.bytedance.ugc.wallet.event.WalletChangedEvent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class WeakCallback implements WalletManager.WalletCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    final WalletManager manager;
    final WeakReference callbackRef;

    WeakCallback(WalletManager manager, WeakReference callbackRef) {
        this.manager = manager;
        this.callbackRef = callbackRef;
    }

    @Override
    public void onComplete() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9125, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9125, new Class[0], void.class);
        } else {
            // The event is posted first and regardless of the caller's callback, so EventBus
            // subscribers hear about the refresh even after that callback has been collected.
            EventBus.getDefault().post(new WalletChangedEvent());
            // Skipped when no reference was passed or its callback has already been collected.
            if (callbackRef != null && callbackRef.get() != null) {
                ((WalletManager.WalletCallback) this.callbackRef.get()).onComplete();
            }

        }
    }
}
