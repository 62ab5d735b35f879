/*
 * Static fetch-and-parse helpers: parseUser passes the URL to ApiRequest.get and decodes the body
 * with UserDeserializer, while the record methods use ApiRequest.getWrapped to map the response
 * onto RecordList or Record. Each passes on whatever the request or parsing throws.
 */
package com.ss.android.ugc.live.core.ui.profile.network;

import com.bytedance.ies.api.ApiRequest;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ugc.live.core.ui.profile.model.Record;
import com.ss.android.ugc.live.core.ui.profile.model.RecordList;

public class UserParser {
  public static User parseUser(String url) throws Exception {
    User user = ApiRequest.get(url, new UserDeserializer());
    return user;
  }

  public static RecordList parseRecordList(String url) throws Exception {
    return ApiRequest.getWrapped(url, RecordList.class);
  }

  public static Record parseRecord(String url) throws Exception {
    return ApiRequest.getWrapped(url, Record.class);
  }
}
