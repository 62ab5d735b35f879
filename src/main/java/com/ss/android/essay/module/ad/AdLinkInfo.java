/*
 * Holds one ad's id, deep-link url, package name, log extra and display position, and converts it
 * to and from the JSON that AdInstallTracker persists. buildEventParams builds a separate JSON
 * with the keys that AdInstallTracker.trackDownload reads from a download's extra.
 */
package com.ss.android.essay.module.ad;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdLinkInfo {

	public static final Long INVALID_ID = -1001l;
	public long id;
	public String openUrl;
	public String packageName;
	public String logExtra;
	public int from;
	/**
	 * Cache shared by parseJson and toJson. After a parse, or after the first toJson call, later
	 * toJson calls return this same object, so field changes made afterwards are not reflected.
	 */
	private JSONObject json;
	
	public AdLinkInfo () {
	}
	
	public AdLinkInfo (long id, String openUrl, String packageName, String logExtra, int from) {
		this.id = id;
		this.openUrl = openUrl;
		this.packageName = packageName;
		this.logExtra = logExtra;
		this.from = from;
	}

	public void parseJson (JSONObject obj) {
		if (obj != null) {
			json = obj;
			id = obj.optLong("id");
			openUrl = obj.optString("open_url");
			// The persisted form uses the key "package", while buildEventParams uses
			// "package_name".
			packageName = obj.optString("package");
			logExtra = obj.optString("log_extra");
			// from defaults to 1 when the key is missing.
			from = obj.optInt("from", 1);
		}
	}
	
	public JSONObject toJson () {
		if (json != null) {
			return json;
		}
		json = new JSONObject();
		try {
			json.put("id", id);
			json.put("open_url", openUrl);
			json.put("package", packageName);
			json.put("log_extra", logExtra);
			json.put("from", from);
		} catch (final JSONException e) {
			return json;
		}
		return json;
	}
	
	public static JSONObject buildEventParams (long adId, int position,
			JSONObject adExtra, String openUrl, String packageName) {
		JSONObject params = new JSONObject();
		try {
			params.put("ad_id", adId);
			params.put("display_position", position);
			if (adExtra != null) {
				params.put("log_extra", adExtra.optString("log_extra"));
			}
			if (!TextUtils.isEmpty(openUrl)) {
				params.put("open_url", openUrl);
			}
			if (!TextUtils.isEmpty(packageName)) {
				params.put("package_name", packageName);
			}
		} catch (JSONException e) {
			// do nothing;
		}
		return params;
	}
}
