/*
 * Callable that fetches the given URL and parses the response into a single Record through
 * UserParser; RoomLoader creates it for the live-room query.
 */
package com.ss.android.ugc.live.core.ui.profile.network;

import java.util.concurrent.Callable;

public class RecordTask implements Callable<Object> {
  final String json;
  final RoomLoader owner;
  RecordTask(RoomLoader owner, String jsonUrl) {
    json = jsonUrl;
    this.owner = owner;
  }

  @Override
  public Object call() throws Exception {
    return UserParser.parseRecord(json);
  }
}
