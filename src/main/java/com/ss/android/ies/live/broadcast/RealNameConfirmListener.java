/*
 * Confirm-button handler of the real-name authentication dialog. It records two analytics events
 * and then starts the verification flow for a result from the fragment's activity.
 */
package com.ss.android.ies.live.broadcast;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.verify.ui.VerifyActivityLauncher;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class RealNameConfirmListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;

    final StartLiveFragment fragment;

    RealNameConfirmListener(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 6195, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 6195, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // verifyHelper is created on first use and kept on the fragment, so later confirmations
        // reuse the same launcher.
        if (fragment.verifyHelper == null) {
            fragment.verifyHelper = new VerifyActivityLauncher();
        }

        LiveSDKContext.inst().getMobClick().onEvent(fragment.activity, "real_name_authentication_popup", "confirm");
        LiveSDKContext.inst().getMobClick().onEvent(fragment.activity, "real_name_authentication", "real_name_authentication_popup");

        // The receiving result handler must match request code 109 to recognise the verification
        // result.
        fragment.verifyHelper.launchForResult(fragment.getActivity(), 109);
    }
}
