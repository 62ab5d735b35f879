/*
 * Runnable that, when run, hands the manager's sticker list to one listener; the list is read from
 * the manager at run time, not when the notifier is built.
 */
package com.ss.android.ies.live.broadcast.sticker;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ListenerNotifier implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final StickerManager manager;
    final StickerManager.Listener listener;

    ListenerNotifier(StickerManager manager, StickerManager.Listener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        // If a patch is installed for this method, PatchProxy runs it and the listener is not
        // called here.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6239, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6239, new Class[0], void.class);
        } else {
            listener.onStickersLoaded(manager.stickers);
        }
    }
}
