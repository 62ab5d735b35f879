/*
 * Factory contract that builds a ThemedDialog for a given Activity and live Room.
 */
package com.ss.android.ies.live.sdk.dialog;

import android.app.Activity;

import com.ss.android.ies.live.sdk.chatroom.model.Room;

public interface DialogFactory {
    ThemedDialog createDialog(Activity activity, Room room);
}
