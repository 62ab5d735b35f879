/*
 * Keeps the toolbar's send button enabled only while toolbar.hasText accepts the input's current
 * text, rechecking after every edit.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.text.Editable;
import android.text.TextWatcher;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ToolbarTextWatcher implements TextWatcher {

    public static ChangeQuickRedirect changeQuickRedirect;
    final LiveRoomToolbarView toolbar;

    ToolbarTextWatcher(LiveRoomToolbarView toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, 8206, new Class[]{Editable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{s}, this, changeQuickRedirect, false, 8206, new Class[]{Editable.class}, Void.TYPE);
            return;
        }
        // The whole text is re-read on each change, so typing, pasting, deleting and clearing all
        // update the button state.
        boolean enabled = toolbar.hasText(s.toString());
        toolbar.sendMessageView.setEnabled(enabled);
    }
}
