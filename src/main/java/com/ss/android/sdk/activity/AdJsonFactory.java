/*
 * Builds the JSON payload for an ad event from an ad id and display position, adding log_extra,
 * open_url and package_name only when their inputs are present.
 */
package com.ss.android.sdk.activity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdJsonFactory {
	
	public static JSONObject buildAdEventJson(long adId, int adPosition, JSONObject rawAd, String openURL, String appName) {
        JSONObject json = new JSONObject();
        try {
            json.put("ad_id", adId);
            json.put("display_position", adPosition);
            // optString writes the field even when rawAd has no log_extra key, using its default
            // value.
            if (rawAd != null) {
            	json.put("log_extra", rawAd.optString("log_extra"));
            }
            if (!TextUtils.isEmpty(openURL)) {
                json.put("open_url", openURL);
            }
            if (!TextUtils.isEmpty(appName)) {
                json.put("package_name", appName);
            }
        } catch (JSONException e) {
        }
        return json;
    }
}
