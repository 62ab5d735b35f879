/*
 * Another button listener that only dismisses the clicked dialog, whatever value which has. It is
 * kept separate from DialogDismissClickListener and has its own patch id, 7803, so each can be
 * replaced on its own through PatchProxy.
 */
package com.ss.android.ies.live.sdk.interact;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DialogDismissClickListener2 implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final AudienceInteractModule owner;

    DialogDismissClickListener2(AudienceInteractModule owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 7803, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 7803, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
        } else {
            // This dismiss also triggers any dismiss listener registered on the same dialog.
            dialog.dismiss();
        }
    }
}
