package com.ss.android.ugc.live.core.ui.share.dialog;

import android.app.Activity;

import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.dialog.ThemedDialog;
import com.ss.android.ies.live.sdk.dialog.DialogFactory;
import com.ss.android.ies.live.sdk.share.ShareDialogCreatorFactory;

/**
 * Builds a new ShareDialog2 on every call and does not show it.
 */
public class ShareDialogFactory implements DialogFactory, ShareDialogCreatorFactory {
    @Override
    public ThemedDialog createDialog(Activity activity, Room room) {
        return new ShareDialog2(activity, room);
    }

    /** The live SDK asks for the room's share dialog under this name. */
    @Override
    public ThemedDialog createShareDialog(Activity activity, Room room) {
        return createDialog(activity, room);
    }
}
