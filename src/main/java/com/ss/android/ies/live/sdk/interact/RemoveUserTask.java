/*
 * Removes a uid from the manager's remoteUids list and then calls notifyChanged.
 */
package com.ss.android.ies.live.sdk.interact;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RemoveUserTask implements Runnable {

    public static ChangeQuickRedirect redirect;

    final InteractManager manager;
    final int uid;

    RemoveUserTask(InteractManager manager, int uid) {
        this.manager = manager;
        this.uid = uid;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 7586, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 7586, new Class[0], Void.TYPE);
        } else {
            // Boxing to Integer selects List.remove(Object), which removes the uid value rather
            // than the element at position uid. Only the first match is removed, and an absent uid
            // leaves the list unchanged but still triggers notifyChanged.
            manager.remoteUids.remove(Integer.valueOf(uid));
            manager.notifyChanged();
        }
    }

}
