/*
 * Negative-button handler for a FastGiftView alert that only dismisses the dialog, after first
 * giving any redirect registered on patchRedirect the chance to handle the click instead.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AlertCancelListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final FastGiftView giftView;

    AlertCancelListener(FastGiftView giftView) {
        this.giftView = giftView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The int which is boxed into the argument array so the redirect receives the same
        // parameters as this method; on dispatch the dismissal is skipped.
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 7214, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 7214, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        dialog.dismiss();
    }
}
