/*
 * Adapts the app's network helpers to the plugin framework's NetworkClient interface, which
 * PluginBootstrap registers with SaveuNetwork; each method delegates directly.
 */
package com.ss.android.essay.module.plugin;

import com.ss.android.common.JsonApiThread;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.saveu.NetworkClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求接口的适配实现
 */
final class PluginNetworkAdapter implements NetworkClient {
	
	PluginNetworkAdapter() {
	}

	@Override
	public String addCommonParams(String url, boolean inBackground) {
		return NetworkUtils.addCommonParams(url, inBackground);
	}

	@Override
	public String executePost(int timeout, String url, byte[] postData,
			com.bytedance.common.utility.NetworkUtils.CompressType compressType, String mime) throws Exception {
		// The framework's compress type is translated for the app's NetworkUtils, and exceptions
		// from the post propagate to the caller.
		return NetworkUtils.executePost(timeout, url, postData, PluginUtils.translateCompressType(compressType), mime);
	}

	@Override
	public boolean isApiSuccess(JSONObject json) throws JSONException {
		return JsonApiThread.isSuccess(json);
	}

}
