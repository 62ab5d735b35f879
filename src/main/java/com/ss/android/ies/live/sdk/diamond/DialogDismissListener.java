/*
 * Clears DiamondFragment's payDialog field whenever that dialog is dismissed, so the fragment's
 * next ChargeDealEvent builds and wires up a new dialog instead of reusing the dismissed one.
 */
package com.ss.android.ies.live.sdk.diamond;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DialogDismissListener implements DialogInterface.OnDismissListener {
    public static ChangeQuickRedirect patchRedirect;
    final DiamondFragment diamondFragment;

    DialogDismissListener(DiamondFragment fragment) {
        this.diamondFragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // When PatchProxy reports a redirect for method id 8631, the call goes to accessDispatch
        // and the field is left as it is.
        if (PatchProxy.isSupport(new Object[]{dialog}, this, patchRedirect, false, 8631, new Class[]{DialogInterface.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog}, this, patchRedirect, false, 8631, new Class[]{DialogInterface.class}, Void.TYPE);
        } else {
            diamondFragment.payDialog = null;
        }
    }
}
