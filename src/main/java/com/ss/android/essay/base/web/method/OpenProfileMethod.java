/*
 * Bridge handler that opens a user's profile page from a web page, taking the id from the user_id
 * entry of message.params.
 */
package com.ss.android.essay.base.web.method;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ies.web.jsbridge.BridgeMethod;
import com.bytedance.ies.web.jsbridge.BridgeMessage;
import com.ss.android.essay.base.profile.ui.ProfileActivity;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class OpenProfileMethod implements BridgeMethod {

	private WeakReference<Context> contextRef;

	public OpenProfileMethod(WeakReference<Context> contextRef) {
		this.contextRef = contextRef;
	}

	@Override
	public void call(BridgeMessage message, JSONObject jsbObject) throws Exception {
		openProfile(message.params);
	}

	private void openProfile(JSONObject results) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		long userId;
		try {
			// Parsing the string form accepts ids sent as JSON numbers or strings; a missing key
			// gives "", which, like any non-numeric text, throws NumberFormatException and ends
			// the call.
			userId = Long.parseLong(results.optString("user_id", ""));
		} catch (NumberFormatException e) {
			return;
		}
		// Zero and negative ids open nothing.
		if (userId > 0) {
			ProfileActivity.start(activity, userId);
		}
	}

	public Activity getActivity() {
		if (this.contextRef == null) {
			return null;
		}

		Context context = contextRef.get();
		if (context == null) {
			return null;
		}

		if (context instanceof Activity) {
			return (Activity)context;
		}

		return null;
	}
}
