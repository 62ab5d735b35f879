/*
 * Records an analytics event when the real-name authentication dialog is cancelled.
 */
package com.ss.android.ies.live.broadcast;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class RealNameCancelListener implements DialogInterface.OnCancelListener {
    public static ChangeQuickRedirect patchRedirect;

    final StartLiveFragment fragment;

    RealNameCancelListener(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (PatchProxy.isSupport(new Object[]{dialog}, this, patchRedirect, false, 6188, new Class[]{DialogInterface.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog}, this, patchRedirect, false, 6188, new Class[]{DialogInterface.class}, Void.TYPE);
        } else {
            // Runs only on cancellation, for example a back press, and reports cancel under the
            // real_name_authentication_popup event using the fragment's activity as context.
            LiveSDKContext.inst().getMobClick().onEvent(fragment.activity, "real_name_authentication_popup", "cancel");
        }
    }
}
