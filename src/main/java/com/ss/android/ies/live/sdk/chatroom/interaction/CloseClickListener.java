/*
 * Click handler for the rank dialog's close button; bindViews attaches it to close_btn, and a tap
 * dismisses the dialog it was built with.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CloseClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final UserRankDialog dialog;

    CloseClickListener(UserRankDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // If PatchProxy reports a replacement for this method, the call goes there and the dismiss
        // below is skipped.
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 7911, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 7911, new Class[]{View.class}, Void.TYPE);
            return;
        }
        dialog.dismiss();
    }
}
