/*
 * Click handler for the current-honor icon in the diamond list's honor row. A tap asks the adapter
 * that created it to open the honor page.
 */
package com.ss.android.ies.live.sdk.diamond;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CurrentHonorClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final DiamondAdapter adapter;

    CurrentHonorClickListener(DiamondAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // When PatchProxy reports a redirect for this method, that redirect runs instead of the
        // default body.
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 8627, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 8627, new Class[]{View.class}, Void.TYPE);
        } else {
            this.adapter.openHonorPage();
        }
    }
}
