/*
 * Forwards a long press on a received text message to its holder, which opens the copy and delete
 * popup menu.
 */
package com.ss.android.essay.base.pm.message;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ContentLongClickListener implements View.OnLongClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    final TextReceiveHolder owner;

    ContentLongClickListener(TextReceiveHolder owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        // If a hot patch is registered in changeQuickRedirect, the patched body runs and its
        // result is returned instead.
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 376, new Class[]{View.class}, boolean.class)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 376,
                    new Class[]{View.class}, boolean.class);
        }
        owner.showContextMenu();
        // Returning true consumes the press, so no click follows it.
        return true;
    }
}
