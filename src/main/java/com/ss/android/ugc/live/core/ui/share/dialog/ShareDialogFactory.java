package com.ss.android.ugc.live.core.ui.share.dialog;

import android.app.Activity;

import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.dialog.ThemedDialog;
import com.ss.android.ies.live.sdk.dialog.DialogFactory;

/**
 * Builds a new ShareDialog on every call and does not show it.
 */
public class ShareDialogFactory implements DialogFactory{
    @Override
    public ThemedDialog createDialog(Activity activity, Room room) {
        ShareDialog dialog = new ShareDialog(activity, room);
        return  dialog;
    }
}
