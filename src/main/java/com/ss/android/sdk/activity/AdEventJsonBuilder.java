/*
 * Builds the JSON payload for an ad event: ad_id and display_position are always set, while
 * log_extra, open_url and package_name are added only when their inputs are present. A
 * JSONException keeps the fields added so far, and the object is returned either way, never null.
 */
package com.ss.android.sdk.activity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdEventJsonBuilder
{
  public static JSONObject buildEventJson(long adId, int displayPosition, JSONObject extraJson, String openUrl, String packageName)
  {
    JSONObject eventJson = new JSONObject();
    try
    {
      eventJson.put("ad_id", adId);
      eventJson.put("display_position", displayPosition);
      if (extraJson != null)
        eventJson.put("log_extra", extraJson.optString("log_extra"));
      if (!TextUtils.isEmpty(openUrl))
        eventJson.put("open_url", openUrl);
      if (!TextUtils.isEmpty(packageName))
        eventJson.put("package_name", packageName);
      return eventJson;
    }
    catch (JSONException e)
    {
      // keep whatever fields were already added
    }
    return eventJson;
  }
}
