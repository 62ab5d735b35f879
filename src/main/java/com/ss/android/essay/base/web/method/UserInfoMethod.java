/*
 * Bridge handler that reports the current account state back to the page by writing into the
 * result object the bridge passes in.
 */
package com.ss.android.essay.base.web.method;

import android.content.Context;

import com.bytedance.ies.web.jsbridge.BridgeMethod;
import com.bytedance.ies.web.jsbridge.BridgeMessage;
import com.ss.android.sdk.app.AccountManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class UserInfoMethod implements BridgeMethod {

	private WeakReference<Context> contextRef;

	public UserInfoMethod(WeakReference<Context> contextRef) {
		this.contextRef = contextRef;
	}

	@Override
	public void call(BridgeMessage message, JSONObject jsbObject) throws Exception {
		addUserInfo(jsbObject);
	}

	private void addUserInfo(JSONObject results) throws Exception {
		// is_login and user_id are written into jsbObject in place, replacing any earlier values
		// under those keys; the held context is never read.
		results.put("is_login", AccountManager.getInstance().isLogin());
		results.put("user_id", AccountManager.getInstance().getUserId());
	}
}
