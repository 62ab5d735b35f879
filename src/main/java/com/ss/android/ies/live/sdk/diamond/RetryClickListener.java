/*
 * Calls the presenter's submitOrder again when the error view that DiamondFragment gives its
 * LoadingStatusView is tapped, so a failed load can be retried on the same screen.
 */
package com.ss.android.ies.live.sdk.diamond;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RetryClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final DiamondFragment diamondFragment;

    RetryClickListener(DiamondFragment fragment) {
        this.diamondFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 8632, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 8632, new Class[]{View.class}, Void.TYPE);
        } else {
            // Reads the fragment's package-private presenter, which initViews assigns right after
            // it installs this listener.
            diamondFragment.presenter.submitOrder();
        }
    }
}
