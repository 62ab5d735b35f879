/*
 * Reacts to a change of an integer value by scheduling a refresh of the owning InteractPanel2 on
 * that panel's handler, but only while InteractDataHolder reports true.
 */
package com.ss.android.ies.live.sdk.interact;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.common.ValueListener;
import com.ss.android.ies.live.sdk.interact.data.InteractDataHolder;

public class DataChangeReceiver implements ValueListener<Integer> {

    public static ChangeQuickRedirect redirect;

    final InteractPanel2 owner;

    DataChangeReceiver(InteractPanel2 owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(Integer integer) {
        if (PatchProxy.isSupport(new Object[]{integer}, this, redirect, false, 7841, new Class[]{Integer.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{integer}, this, redirect, false, 7841, new Class[]{Integer.class}, Void.TYPE);
        } else if (InteractDataHolder.inst().getData()) {
            owner.handler.post(new InteractRefreshTask(this));
        }
    }

}
