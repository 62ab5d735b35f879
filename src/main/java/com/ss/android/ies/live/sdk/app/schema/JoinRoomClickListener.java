/*
 * Dialog button listener for the confirm choice of the room-switch prompt. It posts an
 * EnterRoomEvent on the default EventBus, carrying the room id and entry source captured at
 * construction, then dismisses the dialog. The room change itself is left to whichever subscriber
 * receives the event.
 */
package com.ss.android.ies.live.sdk.app.schema;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.event.EnterRoomEvent;

import de.greenrobot.event.EventBus;

public class JoinRoomClickListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect quickRedirect;
    final RoomSchemaHandler outer;
    final long roomId;
    final String source;

    JoinRoomClickListener(RoomSchemaHandler outer, long roomId, String source) {
        this.outer = outer;
        this.roomId = roomId;
        this.source = source;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, quickRedirect, false, 6681, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, quickRedirect, false, 6681, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        EnterRoomEvent event = new EnterRoomEvent(roomId);
        // source is null when the uri had no enter_live_source parameter, and it is passed along
        // unchanged.
        event.enterLiveSource = source;
        EventBus.getDefault().post(event);
        dialog.dismiss();
    }
}
