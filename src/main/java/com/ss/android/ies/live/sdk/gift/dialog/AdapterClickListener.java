/*
 * Routes taps on red packet list items back to the adapter: the item's Integer tag, set during
 * binding to its position, is passed to selectPosition, which toggles the selection.
 */
package com.ss.android.ies.live.sdk.gift.dialog;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AdapterClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect quickRedirect;
    final RedPacketAdapter adapter;

    AdapterClickListener(RedPacketAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // If a Robust patch is installed for this method, it runs in place of the body below.
        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 7806, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 7806, new Class[]{View.class}, Void.TYPE);
        } else if (v != null && v.getTag() != null && v.getTag() instanceof Integer) {
            adapter.selectPosition(((Integer) v.getTag()));
        }
    }
}
