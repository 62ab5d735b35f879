/*
 * Handles a click on the real-name authentication popup owned by StartLiveFragment. It logs a
 * "cancel" event through the SDK's analytics client and then dismisses the fragment's
 * verifyDialog.
 */
package com.ss.android.ies.live.broadcast;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class RealNameCancelListener2 implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final StartLiveFragment owner;

    RealNameCancelListener2(StartLiveFragment startLiveFragment) {
        this.owner = startLiveFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When PatchProxy reports a replacement for method 6196, the click is forwarded to it, and
        // neither the event nor the dismiss happens here.
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 6196, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 6196, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The event is logged before the dismiss, and both steps read the owner's fields at click
        // time, so activity and verifyDialog must already be set.
        LiveSDKContext.inst().getMobClick().onEvent(this.owner.activity, "real_name_authentication_popup", "cancel");
        this.owner.verifyDialog.dismiss();
    }
}
