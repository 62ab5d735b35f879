/*
 * Shared entry point that commits profile network tasks to the TaskManager together with the
 * caller's Handler and a message code. loadUser queues a UserFetchTask; fetchRooms and
 * fetchLiveRooms build a user URL with paging parameters, attach a request id and queue a
 * RecordListTask or RecordTask. roomResponse and liveRoomResponse keep the id from the latest call
 * of each kind, and every new fetch overwrites it.
 */
package com.ss.android.ugc.live.core.ui.profile.network;

import android.os.Handler;

import com.bytedance.ies.util.thread.TaskManager;
import com.ss.android.common.util.UrlBuilder;

import java.util.Locale;

public class RoomLoader {
  public long roomResponse;
  public long liveRoomResponse;

  private static RoomLoader instance;
  public static RoomLoader getInstance() {
    if (instance == null) {
      instance = new RoomLoader();
    }
    return instance;
  }

  public boolean loadUser(Handler handler, long userId, long roomId, int messageWhat) {
    // Non-positive ids are rejected before any task is queued, and false tells the caller that
    // nothing was committed.
    if (userId <= 0 || roomId <= 0) {
      return false;
    }

    TaskManager.inst().commit(handler, new UserFetchTask(this, userId, roomId), messageWhat);
    return true;
  }

  public void fetchLiveRooms(Handler handler, long userId, long minTime, int count) {
    String jsonUrl = String.format(Locale.US, "https://api.example/live/user/%d/live_room/", userId);
    UrlBuilder urlBuilder = new UrlBuilder(jsonUrl);
    urlBuilder.addParam("min_time", minTime);
    urlBuilder.addParam("count", count);
    liveRoomResponse = com.ss.android.sdk.RequestIdUtil.attachRequestId(urlBuilder);
    postRecord(handler, urlBuilder.build());
  }

  public void loadLiveRooms(Handler handler, long userId) {
    // Asks for at most one live room, starting from a min_time of 0.
    fetchLiveRooms(handler, userId, 0, 1);
  }

  public void fetchRooms(Handler handler, long userId, long maxTime, int count) {
    String jsonUrl = String.format(Locale.US, "https://api.example/live/user/%d/room/", userId);
    UrlBuilder urlBuilder = new UrlBuilder(jsonUrl);
    urlBuilder.addParam("max_time", maxTime);
    urlBuilder.addParam("count", count);
    roomResponse = com.ss.android.sdk.RequestIdUtil.attachRequestId(urlBuilder);
    postRecordList(handler, urlBuilder.build());
  }

  private static void postRecordList(Handler handler, String jsonUrl) {
    // Room lists and the single live-room record both use message code 301.
    TaskManager.inst().commit(handler, new RecordListTask(jsonUrl), 301);
  }

  private void postRecord(Handler handler, String jsonUrl) {
    TaskManager.inst().commit(handler, new RecordTask(this, jsonUrl), 301);
  }
}
