/*
 * Handles the long-press menu of a received text through the holder that owns it. Item 1 puts the
 * message text on the clipboard as plain text, and item 2 hands deletion to the holder. Any other
 * id does nothing.
 */
package com.ss.android.essay.base.pm.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ss.android.newmedia.popup.PopupMenu2;

/**
 * The long-press menu of a received text: item 1 copies the text, item 2 deletes the message.
 */
public class MenuItemListener implements PopupMenu2.PopupItemCallback {
    final TextReceiveHolder owner;

    MenuItemListener(TextReceiveHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(PopupMenu2 popupItem, int itemId, int position) {
        if (itemId == 1) {
            Context context = owner.itemView.getContext();
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // With no clipboard service or no bound message nothing is copied, but openPage is
            // still called with copy_message.
            if (clipboard != null && owner.getMessage() != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("pm", owner.getMessage().text));
            }
            owner.openPage("copy_message");
        } else if (itemId == 2) {
            owner.onDeleteClick();
        }
    }
}
