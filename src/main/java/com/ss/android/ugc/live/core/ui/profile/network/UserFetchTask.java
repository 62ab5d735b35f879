/*
 * Callable that, when run, builds the user-profile URL for userId with room_id as a query
 * parameter and returns the User that UserParser parses from it. The URL is built when the task
 * runs, not when it is created.
 */
package com.ss.android.ugc.live.core.ui.profile.network;

import com.ss.android.common.util.UrlBuilder;

import java.util.Locale;
import java.util.concurrent.Callable;

public class UserFetchTask implements Callable<Object> {
  final RoomLoader owner;
  final long roomId;
  final long userId;

  UserFetchTask(RoomLoader owner, long userId, long roomId) {
    this.owner = owner;
    this.userId = userId;
    this.roomId = roomId;
  }

  @Override
  public Object call() throws Exception {
    String jsonUrl = String.format(Locale.US, "https://api.example/live/user/%d/", userId);
    UrlBuilder urlBuilder = new UrlBuilder(jsonUrl);
    urlBuilder.addParam("room_id", roomId);
    return UserParser.parseUser(urlBuilder.build());
  }
}
