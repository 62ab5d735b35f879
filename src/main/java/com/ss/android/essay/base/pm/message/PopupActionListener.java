package com.ss.android.essay.base.pm.message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.newmedia.popup.PopupMenu2;

public class PopupActionListener implements PopupMenu2.PopupItemCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    final ImageMessageHolder holder;

    PopupActionListener(ImageMessageHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onItemClick(PopupMenu2 popupItem, int itemId, int position) {
        if (PatchProxy.isSupport(new Object[]{popupItem, new Integer(itemId), new Integer(position)}, this,
                changeQuickRedirect, false, 357, new Class[]{PopupMenu2.class, int.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{popupItem, new Integer(itemId), new Integer(position)}, this,
                    changeQuickRedirect, false, 357, new Class[]{PopupMenu2.class, int.class, int.class}, void.class);
        } else {
            // The menu only ever holds the delete entry, so any item click deletes. This tells the
            // listener to remove the row and deletes the message.
            this.holder.onDeleteClick();
        }
    }
}
