/*
 * Clears the holder's popupMenu field when the delete menu closes, so the holder stops referencing
 * a closed menu and a later release has nothing to dismiss.
 */
package com.ss.android.essay.base.pm.message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.newmedia.popup.PopupMenu2;

public class PopupDismissListener implements PopupMenu2.PopupDismissCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    final ImageMessageHolder holder;

    PopupDismissListener(ImageMessageHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onDismiss() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 336, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 336, new Class[0], void.class);
        } else {
            this.holder.popupMenu = null;
        }
    }
}
