/*
 * Forwards a dialog's cancel event to a DownloadConfirmCallback by calling its onDialogCancel, so
 * cancelling the dialog runs the callback's own cancel path.
 */
package com.ss.android.essay.base.feed.data;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.newmedia.appbase.dialog.DownloadConfirmCallback;

public final class AdDownloadCancelListener implements DialogInterface.OnCancelListener {
    public static ChangeQuickRedirect patchRedirect;
    final DownloadConfirmCallback cancelTarget;

    AdDownloadCancelListener(DownloadConfirmCallback cancelTarget) {
        this.cancelTarget = cancelTarget;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // When this check passes, the dispatch replaces the forward to onDialogCancel.
        if (PatchProxy.isSupport(new Object[]{dialog}, this, patchRedirect, false, 4203, new Class[]{DialogInterface.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog}, this, patchRedirect, false, 4203, new Class[]{DialogInterface.class}, Void.TYPE);
        } else {
            this.cancelTarget.onDialogCancel();
        }
    }
}
