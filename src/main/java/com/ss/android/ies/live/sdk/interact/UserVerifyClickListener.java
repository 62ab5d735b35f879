/*
 * Button handler for the owner's verification prompt. If LiveSDKContext provides a user-verify
 * object, it starts verification with the owner's context. In every other case it only dismisses
 * the dialog.
 */
package com.ss.android.ies.live.sdk.interact;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class UserVerifyClickListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final AudienceInteractModule owner;

    UserVerifyClickListener(AudienceInteractModule owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 7804, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 7804, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The verifier is looked up again for the call, so the null check guards only this read.
        if (LiveSDKContext.inst().getUserVerify() != null) {
            LiveSDKContext.inst().getUserVerify().startVerify(owner.getContext());
        }

        // The dialog is dismissed even when no verifier is available, so the button always closes
        // the prompt.
        dialog.dismiss();
    }
}
