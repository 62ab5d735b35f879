/*
 * Routes a room-entry request to the live room screen. Entry falls back to the current activity
 * and asks before leaving a different open room. It then applies the mobile-data check, and direct
 * entry checks connectivity and loads the live plugin before launching. buildRoomIntent records
 * the room as current in ConnectionManager and the mapped source in LiveCoreManager, even for
 * callers that only take the intent.
 */
package com.ss.android.ugc.live.core.ui.app;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.app.AppSettingsBase;
import com.ss.android.essay.module.ad.AdManager;
import com.ss.android.essay.module.plugin.PluginUtils;
import com.ss.android.ies.live.sdk.app.ConnectionManager;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.helper.SystemStats;
import com.ss.android.ies.live.sdk.live.stats.LiveStatsReporter;
import com.ss.android.newmedia.UIRouter;
import com.ss.android.ugc.live.core.ui.R;
import com.ss.android.ugc.live.core.ui.chatroom.model.RoomWrapper;
import com.ss.android.ugc.live.core.ui.utils.ConfirmNetworkDialogActivity;

public class RoomEnterHelper {
  public static void enterRoom(RoomWrapper enterRequest) {
    enterRoomFromActivity(null, enterRequest);
  }

  public static void enterRoomFromActivity(Activity activity, RoomWrapper enterRequest) {
    if (activity == null) {
      // A null activity is replaced by the app's current one; if that is also null, or the request
      // is null, nothing happens.
      activity = AppSettingsBase.inst().getCurrentActivity();
    }
    if (activity == null || enterRequest == null) {
      return;
    }
    Room curRoom = ConnectionManager.inst().getCurrentRoom();
    // With no open room, or the same room id, entry goes straight to the network check; if another
    // room is open, the user is asked first.
    if (curRoom == null || curRoom.getId() == enterRequest.room.getId()) {
      enterRoomWithNetworkCheck(activity, enterRequest);
    } else {
      confirmSwitchRoom(activity, enterRequest);
    }
  }

  /**
   * Returns null when the activity or request is null. It also returns null when mobile playback
   * is not allowed, because it then starts the network-check flow itself instead of returning an
   * intent.
   */
  public static Intent buildEnterRoomIntent(Activity activity, RoomWrapper enterRequest) {
    Intent intent = null;
    if (activity != null && enterRequest != null) {
      if (!SharePrefCache.inst().canPlayInMobile()) {
        enterRoomWithNetworkCheck(activity, enterRequest);
      } else {
        // The source must be copied into the room first, because the intent's source extra is read
        // from the room.
        enterRequest.room.setUserFrom(enterRequest.source);
        intent = buildRoomIntent(activity, enterRequest);
      }
    }
    return intent;
  }

  private static void confirmSwitchRoom(Activity activity, RoomWrapper enterRequest) {
    // For an anchor the dialog offers only a button that dismisses it, so the current room stays
    // open.
    if (LiveSDKContext.inst().isAnchor()) {
      new AlertDialog.Builder(activity)
          .setCancelable(false)
          .setMessage(R.string.live_broadcaster_global_notification_enter)
          .setPositiveButton(R.string.live_holding_room, new HoldingRoomDismissListener())
          .show();
    } else {
      // Falls back to TA when the owner is missing or the owner's nickname is empty.
      String nickName = "TA";
      if (enterRequest.room.getOwner() != null
          && !TextUtils.isEmpty(enterRequest.room.getOwner().getNickName())) {
        nickName = enterRequest.room.getOwner().getNickName();
      }

      new AlertDialog.Builder(activity)
          .setCancelable(false)
          .setMessage(activity.getString(R.string.ensure_jump_to_other_room, nickName))
          .setPositiveButton(R.string.button_ok, new JumpToRoomListener(activity, enterRequest))
          .setNegativeButton(R.string.button_cancel, new JumpCancelListener())
          .show();
    }
  }

  /**
   * Package-private so JumpToRoomListener can reuse it after confirmation. On mobile data without
   * permission to play there, the confirmation activity receives the source and room id instead of
   * the room itself.
   */
  static void enterRoomWithNetworkCheck(Activity activity, RoomWrapper enterRequest) {
    if (NetworkUtils.isMobile(activity) && !SharePrefCache.inst().canPlayInMobile()) {
      Intent intent = new Intent(activity, ConfirmNetworkDialogActivity.class);
      intent.putExtra("com.ss.android.ugc.live.intent.extra.LIVE_SOURCE", enterRequest.source);
      intent.putExtra("com.ss.android.ugc.live.intent.extra.ROOM_ID", enterRequest.room.getId());
      activity.startActivity(intent);
    } else {
      enterRoomDirectly(activity, enterRequest);
    }
  }

  private static void enterRoomDirectly(Activity activity, RoomWrapper enterRequest) {
    // This is set before the network check, so the room carries its source even when entry stops
    // here.
    enterRequest.room.setUserFrom(enterRequest.source);

    if (!NetworkUtils.isNetworkAvailable(activity)) {
      UIUtils.displayToast(activity, R.string.live_no_network);
      return;
    }

    AdManager adManager = AdManager.getInstance(activity.getApplicationContext());
    adManager.setAdFrom(4);

    //Do static loading in room entering
    if (!LiveStarter.loadLivePlugin(activity)) {
      UIUtils.displayToast(activity, PluginUtils.getPluginHint(activity));
      return;
    }

    LiveStatsReporter.reportMemory(SystemStats.getMemoryUsage() / 1024.0f);
    activity.startActivity(buildRoomIntent(activity, enterRequest));
  }

  private static Intent buildRoomIntent(Activity activity, RoomWrapper enterRequest) {
    // The room is marked as current before any screen starts, and that is what hasActiveRoom and
    // enterRoomFromActivity later see.
    ConnectionManager.inst().setCurrentRoom(enterRequest.room);
    LiveCoreManager.inst().setLiveEntryFrom(mapEntrySource(enterRequest.source));
    Intent intent = new Intent(activity, UIRouter.getInstance().getAction(3));
    intent.putExtra("com.ss.android.ugc.live.intent.extra.LIVE_TYPE", false);
    intent.putExtra("com.ss.android.ugc.live.intent.extra.LIVE_SOURCE", enterRequest.room.getUserFrom());
    intent.putExtra("com.ss.android.ugc.live.intent.extra.ROOM_ID", enterRequest.room.getId());
    return intent;
  }

  /**
   * Translates a request source into the entry code stored in LiveCoreManager. For example, 10
   * gives 5 and 3 gives 1, and any source without a case, such as 4, gives -1.
   */
  public static int mapEntrySource(int source) {
    int entrySource = -1;
    switch (source) {
      case 10:
        entrySource = 5;
        break;
      case 1:
        entrySource = 2;
        break;
      case 2:
        entrySource = 3;
        break;
      case 3:
        entrySource = 1;
        break;
      case 5:
        entrySource = 6;
        break;
      case 9:
        entrySource = 7;
        break;
      case 11:
        entrySource = 4;
        break;
      default:
        break;
    }
    return entrySource;
  }
}
