/*
 * Receives the reply to the room lookup started by LiveServiceImpl2.openLiveProfile through a
 * WeakHandler and, when that reply carries a room, enters it. The liveSource given at construction
 * is used for the room entry, and the context is used for the error toast.
 */
package com.ss.android.essay.module_live.service;

import android.content.Context;
import android.os.Message;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_live.R;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.sdk.LocalRequestTags;
import com.ss.android.ugc.live.core.ui.app.RoomEnterHelper;
import com.ss.android.ugc.live.core.ui.chatroom.model.RoomWrapper;
import com.ss.android.ugc.live.core.ui.profile.model.Record;
import com.ss.android.ugc.live.core.ui.profile.network.RoomLoader;

public class RecordMessageHandler implements WeakHandler.Callback {

  public static ChangeQuickRedirect patchRedirect;
  final LiveServiceImpl2 provider;
  final int liveSource;
  final Context context;

  RecordMessageHandler(LiveServiceImpl2 liveServiceImpl, int liveSource, Context context) {
    this.provider = liveServiceImpl;
    this.liveSource = liveSource;
    this.context = context;
  }

  @Override
  public void handleMsg(Message message) {
    if (PatchProxy.isSupport(new Object[]{
        message}, this, patchRedirect, false,
        6050, new Class[]{Message.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{
          message}, this, patchRedirect, false,
          6050, new Class[]{Message.class}, Void.TYPE);
      return;
    }
    // Only messages whose what is 301 are acted on; any other message is ignored.
    if (message.what == 301) {
      try {
        // Any exception in this block ends in the live_stop_tips toast, including a
        // ClassCastException when obj is not a Record. A null record or null room data does
        // nothing.
        Record localRecord = (Record) message.obj;
        if ((localRecord != null) && (localRecord.getData() != null)) {
          Room room = localRecord.getData();
          // The room is tagged with a request id derived from RoomLoader's liveRoomResponse, and
          // its wrapper carries the liveSource that was passed to openLiveProfile.
          room.setRequestId(LocalRequestTags.attachRequestTag(RoomLoader.getInstance().liveRoomResponse));
          RoomWrapper roomWrapper = new RoomWrapper(room);
          roomWrapper.source = this.liveSource;
          RoomEnterHelper.enterRoom(roomWrapper);
        }
      } catch (Exception exception) {
        UIUtils.displayToast(this.context, R.string.live_stop_tips);
      }
    }
  }
}
