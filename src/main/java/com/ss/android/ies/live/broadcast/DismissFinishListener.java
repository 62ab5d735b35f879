/*
 * Finishes the fragment's host activity when the dialog this listener is attached to is dismissed.
 */
package com.ss.android.ies.live.broadcast;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DismissFinishListener implements DialogInterface.OnDismissListener {
    public static ChangeQuickRedirect patchRedirect;

    final StartLiveFragment fragment;

    DismissFinishListener(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (PatchProxy.isSupport(new Object[]{dialog}, this, patchRedirect, false, 6189, new Class[]{DialogInterface.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog}, this, patchRedirect, false, 6189, new Class[]{DialogInterface.class}, Void.TYPE);
            return;
        }
        // Cancelling a dialog also dismisses it, so a back press ends the activity just as a
        // button tap does.
        fragment.activity.finish();
    }
}
