/*
 * Positive-button handler of the switch-room confirmation: it keeps the activity and room request
 * given at construction, dismisses the dialog, then enters the room through RoomEnterHelper's
 * network check.
 */
package com.ss.android.ugc.live.core.ui.app;

import android.app.Activity;
import android.content.DialogInterface;

import com.ss.android.ugc.live.core.ui.chatroom.model.RoomWrapper;

public final class JumpToRoomListener implements DialogInterface.OnClickListener {
  final Activity activity;
  final RoomWrapper roomRequest;

  JumpToRoomListener(Activity activity, RoomWrapper roomRequest) {
    this.activity = activity;
    this.roomRequest = roomRequest;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    RoomEnterHelper.enterRoomWithNetworkCheck(activity, roomRequest);
  }
}
