/*
 * Callable that fetches the given URL and parses the response into a RecordList through
 * UserParser.
 */
package com.ss.android.ugc.live.core.ui.profile.network;

import java.util.concurrent.Callable;

public final class RecordListTask implements Callable<Object> {
  final String json;
  RecordListTask(String jsonUrl) {
    json = jsonUrl;
  }

  @Override
  public Object call() throws Exception {
    return UserParser.parseRecordList(json);
  }
}
