/*
 * Click handler that just dismisses a FastGiftView alert, unless a redirect registered on
 * patchRedirect under id 7212 takes the click instead.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AlertDismissListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final FastGiftView giftView;

    AlertDismissListener(FastGiftView giftView) {
        this.giftView = giftView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Same shape as the cancel listener but with its own method id, so each handler can be
        // redirected separately.
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 7212, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 7212, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        dialog.dismiss();
    }
}
