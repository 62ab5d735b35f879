/*
 * Row holder for a received text message. It shows the text and, on a long press of that text,
 * opens a popup with copy and delete actions. ContentLongClickListener calls showContextMenu, and
 * taps on menu items go to MenuItemListener. PopupDismissListener2 clears popupMenu when the popup
 * closes, so the field holds the menu until it goes away. release runs when the row is scrapped
 * and dismisses any menu still showing.
 */
package com.ss.android.essay.base.pm.message;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.pm.model.PrivateMessage;
import com.ss.android.newmedia.popup.PopupMenu2;
import com.ss.android.newmedia.popup.PopupMenuItem;

public class TextReceiveHolder extends MessageHolder {
    public static ChangeQuickRedirect changeQuickRedirect;

    private TextView contentView;
    PopupMenu2 popupMenu;

    /**
     * Both listeners are made once per holder and reused for every menu it shows.
     */
    private PopupMenu2.PopupDismissCallback menuDismissListener = new PopupDismissListener2(this);
    private PopupMenu2.PopupItemCallback menuItemListener = new MenuItemListener(this);

    @Override
    public void initViews(View view) {
        // With a hot patch registered in changeQuickRedirect, the patched body runs and the rest
        // is skipped.
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 368, new Class[]{View.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 368, new Class[]{View.class}, void.class);
            return;
        }
        super.initViews(view);
        contentView = (TextView) view.findViewById(R.id.pm_content);
        // The long-press target is the text view, not the whole row.
        contentView.setOnLongClickListener(new ContentLongClickListener(this));
    }

    final void showContextMenu() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 369, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 369, new Class[0], void.class);
            return;
        }
        final Context context = itemView.getContext();
        // Each long press builds a new menu and stores it in popupMenu, replacing any earlier
        // reference.
        popupMenu = new PopupMenu2(itemView.getContext());
        final PopupMenuItem copyMenu = new PopupMenuItem(1, context.getString(R.string.action_copy), null);
        final PopupMenuItem deleteMenu = new PopupMenuItem(2, context.getString(R.string.action_del), null);
        popupMenu.addItem(copyMenu);
        popupMenu.addItem(deleteMenu);
        int offXy[] = new int[2];
        itemView.getLocationOnScreen(offXy);
        // Only the row's on-screen y, index 1 of the location array, is used as the offset for
        // show; x is ignored.
        int offY = offXy[1];
        popupMenu.setItemClickListener(menuItemListener);
        popupMenu.show(contentView, offY);
        // Once the menu closes, this listener sets popupMenu back to null.
        popupMenu.setDismissListener(this.menuDismissListener);
    }


    @Override
    public void onDeleteClick() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 370, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 370, new Class[0], void.class);
            return;
        }
        super.onDeleteClick();
        // The base delete handling runs first, and then openPage is called with "delete_message".
        openPage("delete_message");
    }

    @Override
    public void bind(PrivateMessage message, boolean showTime, int position) {
        if (PatchProxy.isSupport(new Object[]{message, new Byte(showTime ? (byte) 1 : (byte) 0), new Integer(position)}, this, changeQuickRedirect, false,
                371, new Class[]{PrivateMessage.class, boolean.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{message, new Byte(showTime ? (byte) 1 : (byte) 0), new Integer(position)}, this, changeQuickRedirect,
                    false, 371, new Class[]{PrivateMessage.class, boolean.class, int.class}, void.class);
            return;
        }
        super.bind(message, showTime, position);
        // Fills the text after base binding, replacing the previous message's text on a reused
        // row.
        contentView.setText(message.text);
    }

    @Override
    public void release() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 372, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 372, new Class[0], void.class);
            return;
        }
        super.release();
        // Dismisses a menu left open when the row is scrapped, so it does not stay on screen over
        // a reused row.
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

}
