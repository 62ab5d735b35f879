/*
 * Bridge handler that sends the user to the message tab from a web page, going through the login
 * screen first when nobody is signed in.
 */
package com.ss.android.essay.base.web.method;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.ies.web.jsbridge.BridgeMethod;
import com.bytedance.ies.web.jsbridge.BridgeMessage;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.sdk.app.AccountManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class OpenMessageMethod implements BridgeMethod {

	private WeakReference<Context> contextRef;

	public OpenMessageMethod(WeakReference<Context> contextRef) {
		this.contextRef = contextRef;
	}

	@Override
	public void call(BridgeMessage message, JSONObject jsbObject) throws Exception {
		openMessageTab(message.params);
	}

	/**
	 * params is unused; the outcome depends only on the held context and the account's login
	 * state. Returns false when there is no live Activity and true once either screen has been
	 * started.
	 */
	private boolean openMessageTab(JSONObject params) {

		Context context = getActivity();
		if (context == null) {
			return false;
		}

		//未登录的情况
		if (!AccountManager.getInstance().isLogin()) {
			Intent intent = new Intent(context, EssayLoginActivity.class);
			// The login intent carries from_tab=message, while the tab intent below carries
			// tab_name=message, so the key differs by target screen.
			intent.putExtra("from_tab", "message");
			context.startActivity(intent);
		} else { //已经是登录的情况
			Intent intent = new Intent(context, EssayTabActivity.class);
			intent.putExtra("tab_name", "message");
			context.startActivity(intent);
		}

		return true;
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
