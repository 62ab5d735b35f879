/*
 * Network layer contract: a plain GET, a general request with method code, body bytes, compression
 * and consumer type, JSON result handling, and an enabled flag.
 */
package com.ss.android.saveu;

import com.bytedance.common.utility.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public interface NetworkDelegate {
	String get(String url, boolean checkResponse);

	String request(int method, String url, byte[] bytes, NetworkUtils.CompressType compressType, String consumerType) throws Exception;

	boolean processResult(JSONObject obj) throws JSONException;

	boolean isEnabled();
}
