/*
 * Posted by DataChangeReceiver, this task runs refreshViews and then refreshLists on the
 * InteractPanel2 it reaches through the receiver's owner field.
 */
package com.ss.android.ies.live.sdk.interact;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class InteractRefreshTask implements Runnable {

    public static ChangeQuickRedirect redirect;

    final DataChangeReceiver owner;

    InteractRefreshTask(DataChangeReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // If a Robust patch is registered, it replaces both refresh calls.
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 7840, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 7840, new Class[0], Void.TYPE);
        } else {
            owner.owner.refreshViews();
            owner.owner.refreshLists();
        }
    }
}
