package com.ss.android.ies.live.sdk.share;

import android.app.Activity;

import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.dialog.ThemedDialog;

/** The host's share dialog for a room (the host's share dialogs are ThemedDialogs). */
public interface ShareDialogCreatorFactory {
    ThemedDialog createShareDialog(Activity activity, Room room);
}
