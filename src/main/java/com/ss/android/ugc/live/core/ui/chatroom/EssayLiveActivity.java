/*
 * Live-room playback screen that fills in room and entry-source details on creation, reports entry
 * analytics for that source, and times how long the room is watched across background and
 * foreground switches. onCreate sets userFrom, requestId and userId, which buildEventParams later
 * reads, so it must run before reportEnterEvent. liveStarted and resumeOnReturn are shared by
 * onResume and onStop to decide when duration timing restarts. Connectivity changes are
 * republished on EventBus as NetworkChangeEvent through a receiver that lives from onStart to
 * onStop.
 */
package com.ss.android.ugc.live.core.ui.chatroom;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.bytedance.ugc.wallet.sdk.WalletSdkContext;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.ies.live.sdk.app.NetworkChangeEvent;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.chatroom.event.LiveRoomEvent;
import com.ss.android.ies.live.sdk.chatroom.interaction.LiveDurationTracker;
import com.ss.android.ies.live.sdk.chatroom.interaction.LivePlayActivity;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.follow.FollowEvent;
import com.ss.android.ies.live.sdk.follow.FollowPair;
import com.ss.android.ies.live.sdk.websocket.WebSocketManager;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.ugc.live.core.ui.app.FloatLiveManager;
import com.ss.android.ugc.live.core.ui.app.LiveSdkManager;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class EssayLiveActivity extends LivePlayActivity {

  /**
   * Account id captured in onCreate and sent as "uid" in the entry event parameters.
   */
  private long userId;
  /**
   * True once duration timing has started at least once, so a plain resume does not restart it.
   */
  private boolean liveStarted;
  private ConnectivityReceiver connectivityReceiver;
  /**
   * Set by onStop after duration was reported because the app left the foreground; the next
   * onResume then starts timing again and clears it.
   */
  private boolean resumeOnReturn;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // -1 when the intent carries no source extra.
    int source = getIntent().getIntExtra("com.ss.android.ugc.live.intent.extra.LIVE_SOURCE", -1);
    // With a room already present, its own request id is used and both userFrom and source take
    // the intent value.
    if (room != null) {
      requestId = room.getRequestId();
      userFrom = source;
      this.source = source;
    } else {
      // Without a room, request id and userFrom come from the saved state ("" and -1 when there is
      // none). A new Room holding only the id, request id and source is built and registered with
      // RoomHolder, and the missing room is logged with userFrom as the label.
      requestId = savedInstanceState != null ?
          savedInstanceState.getString("android:request_id") : "";
      userFrom = savedInstanceState != null ?
          savedInstanceState.getInt("android:source") : -1;
      this.source = source;
      room = new Room();
      room.setId(roomId);
      room.setRequestId(requestId);
      room.setUserFrom(userFrom);
      RoomHolder.getInstance().setRoom(room);
      MobClickCombiner.onEvent(this, "enter_live_room_null", userFrom + "");
    }
    userId = AccountManager.getInstance().getUserId();
  }

  /**
   * A negative userFrom, such as the -1 default, logs only an error event. Values 1 to 12 each
   * send two events: one with the audience event name and the source label, and one with the two
   * swapped. For example, userFrom 2 in an audio room sends ("audience_enter_audio_live",
   * "video_topbar") and ("video_topbar", "enter_audio_live"), both with roomId as the value. Any
   * other non-negative value, such as 13, sends nothing but still sets the wallet state.
   */
  @Override protected void reportEnterEvent() {
    if (userFrom >= 0) {
      JSONObject json = buildEventParams();
      String onAudienceEnterLiveEvent = "audience_enter_live";
      String onEnterLiveEvent = "enter_live";
      if (room.isLiveTypeAudio()) {
        onAudienceEnterLiveEvent = "audience_enter_audio_live";
        onEnterLiveEvent = "enter_audio_live";
      }

      switch (userFrom) {
        case 1:
          MobClickCombiner.onEvent(this, onAudienceEnterLiveEvent, "recommend_topbar", roomId, 0,
              json);
          MobClickCombiner.onEvent(this, "recommend_topbar", onEnterLiveEvent, roomId, 0, json);
          break;
        case 2:
          MobClickCombiner.onEvent(this, onAudienceEnterLiveEvent, "video_topbar", roomId, 0, json);
          MobClickCombiner.onEvent(this, "video_topbar", onEnterLiveEvent, roomId, 0, json);
          break;
        case 3:
          MobClickCombiner.onEvent(this, onAudienceEnterLiveEvent, "live_topbar", roomId, 0, json);
          MobClickCombiner.onEvent(this, "live_topbar", onEnterLiveEvent, roomId, 0, json);
          break;
        case 4:
          MobClickCombiner.onEvent(this, onAudienceEnterLiveEvent, "moment_topbar", roomId, 0,
              json);
          MobClickCombiner.onEvent(this, "moment_topbar", onEnterLiveEvent, roomId, 0, json);
          break;
        case 5:
          MobClickCombiner.onEvent(this, onAudienceEnterLiveEvent, "web", roomId, 0, json);
          MobClickCombiner.onEvent(this, "web", onEnterLiveEvent, roomId, 0, json);
          break;
        case 6:
          MobClickCombiner.onEvent(this, onAudienceEnterLiveEvent,
              "personal_show_recommend_topbar", roomId, 0, json);
          MobClickCombiner.onEvent(this, "personal_show_recommend_topbar", onEnterLiveEvent, roomId,
              0, json);
          break;
        case 7:
          MobClickCombiner.onEvent(this, onAudienceEnterLiveEvent, "personal_show_local_topbar",
              roomId, 0, json);
          MobClickCombiner.onEvent(this, "personal_show_local_topbar", onEnterLiveEvent, roomId, 0,
              json);
          break;
        case 8:
          MobClickCombiner.onEvent(this, onAudienceEnterLiveEvent, "detail_cell", roomId, 0, json);
          MobClickCombiner.onEvent(this, "detail_cell", onEnterLiveEvent, roomId, 0, json);
          break;
        case 9:
          MobClickCombiner.onEvent(this, onAudienceEnterLiveEvent, "detail", roomId, 0, json);
          MobClickCombiner.onEvent(this, "detail", onEnterLiveEvent, roomId, 0, json);
          break;
        case 10:
          MobClickCombiner.onEvent(this, onAudienceEnterLiveEvent, "push", roomId, 0, json);
          MobClickCombiner.onEvent(this, "push", onEnterLiveEvent, roomId, 0, json);
          break;
        case 11:
          MobClickCombiner.onEvent(this, onAudienceEnterLiveEvent, "user_profile", roomId, 0, json);
          MobClickCombiner.onEvent(this, "user_profile", onEnterLiveEvent, roomId, 0, json);
          break;
        case 12:
          MobClickCombiner.onEvent(this, onAudienceEnterLiveEvent, "live_toast", roomId, 0, json);
          MobClickCombiner.onEvent(this, "live_toast", onEnterLiveEvent, roomId, 0, json);
          break;
      }

      // The wallet SDK keeps the entry source until onDestroy resets it to -1.
      WalletSdkContext.getInstance().setState(userFrom);
    } else {
      MobClickCombiner.onEvent(this, "mob_enter_live_error", "source unknown " + userFrom);
    }
  }

  @Override protected void onStart() {
    super.onStart();
    // Registered on every start and removed in onStop, so the receiver is active only while the
    // activity is visible.
    registerConnectivityReceiver();
  }

  @Override protected void onResume() {
    super.onResume();
    // Source 13 never starts duration timing.
    if (userFrom != 13) {
      if (!liveStarted || resumeOnReturn) {
        LiveDurationTracker.getInstance().recordStartTime();
        liveStarted = true;
        resumeOnReturn = false;
      }
    }
    // Any floating live window is closed whenever this screen comes back to the front.
    FloatLiveManager.getInstance().closeFloatWindow(false);
  }

    @Override protected void onPause() {
        super.onPause();
        // The websocket reconnect is posted one second after the pause instead of running inside
        // onPause.
        uiHandler.postDelayed(new Runnable() {
            @Override public void run() {
                WebSocketManager.getInstance().reconnect();
            }
        }, 1000L);
    }

  @Override
  protected void onStop() {
    super.onStop();
    unregisterConnectivityReceiver();

    // skipReport suppresses both the duration report and the finish logic.
    if (!skipReport) {
      // If the app is no longer in the foreground, the duration so far is reported now. If the
      // activity stopped while the app stays in the foreground, the room is finished unless
      // hasPendingAction is set.
      if (!DownloadFileUtils.isAppForeground(this, getPackageName())) {
        LiveDurationTracker.getInstance().reportDuration(this, room);
        // app left the foreground; restart duration timing on return
        resumeOnReturn = true;
      } else if (!hasPendingAction) {
        finishPending = true;
        finishRoom();
      }
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Clears the entry source that reportEnterEvent gave the wallet SDK.
    WalletSdkContext.getInstance().setState(-1);
    if (!this.skipReport) {
      LiveDurationTracker.getInstance().reportDuration(this, room);
    }
  }

  /**
   * A JSONException from put is only printed, so the returned object may hold just the fields
   * added before the failure.
   */
  private JSONObject buildEventParams() {
    JSONObject obj = new JSONObject();
    try {
      obj.put("uid", userId);
      obj.put("request_id", requestId);
      obj.put("source", userFrom);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return obj;
  }

  /**
   * Event type 7 records the last sync time for the room held by RoomHolder before the superclass
   * handles the event. The local variable shadows the room field.
   */
  @Override public void onEvent(LiveRoomEvent event) {
    if (event.type == 7) {
      Room  room =  RoomHolder.getInstance().getRoom();
      LiveSdkManager.inst().setLastSyncTime(room.getId());
    }
    super.onEvent(event);
  }

  private void registerConnectivityReceiver() {
    // unregisterConnectivityReceiver nulls the field, so each start normally creates a fresh
    // receiver.
    if (connectivityReceiver == null) {
      connectivityReceiver = new ConnectivityReceiver();
    }
    IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    registerReceiver(connectivityReceiver, filter);
  }

  private void unregisterConnectivityReceiver() {
    // The null check turns a second unregister, or one without a prior register, into a no-op.
    if (connectivityReceiver != null) {
      unregisterReceiver(connectivityReceiver);
      connectivityReceiver = null;
    }
  }

  /**
   * Checks run in order: no network, then Wi-Fi, then mobile. A connected network that is neither
   * Wi-Fi nor mobile posts nothing.
   */
  private class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
          EventBus.getDefault().post(new NetworkChangeEvent(NetworkChangeEvent.TYPE_NONE));
        } else if (NetworkUtils.isWifi(context)) {
          EventBus.getDefault().post(new NetworkChangeEvent(NetworkChangeEvent.TYPE_WIFI));
        } else if (NetworkUtils.isMobile(context)) {
          EventBus.getDefault().post(new NetworkChangeEvent(NetworkChangeEvent.TYPE_MOBILE));
        }
      }
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A result for request code 100 becomes a FollowEvent. A missing user_id gives 0 and a missing
    // is_following gives status 0. The superclass still receives every result afterwards.
    if (resultCode == Activity.RESULT_OK && requestCode == 100 && data != null) {
      long userId = data.getLongExtra("user_id", 0L);
      int followStatus = data.getBooleanExtra("is_following", false) ? 1 : 0;

      FollowPair followPair = new FollowPair();
      followPair.setUserId(userId);
      followPair.setFollowStatus(followStatus);
      EventBus.getDefault().post(new FollowEvent(followPair));
    }

    super.onActivityResult(requestCode, resultCode, data);
  }
}
