/*
 * Clears a received-text holder's popupMenu reference when the popup closes. As a result,
 * TextReceiveHolder.release only dismisses a menu that is still showing.
 */
package com.ss.android.essay.base.pm.message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.newmedia.popup.PopupMenu2;

public class PopupDismissListener2 implements PopupMenu2.PopupDismissCallback {
    public static ChangeQuickRedirect changeQuickRedirect;

    final TextReceiveHolder owner;
    PopupDismissListener2(TextReceiveHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 373, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 373, new Class[0], void.class);
            return;
        }
        owner.popupMenu = null;
    }
}
