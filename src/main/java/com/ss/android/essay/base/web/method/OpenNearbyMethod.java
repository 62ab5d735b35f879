/*
 * Bridge handler that opens the nearby screen from a web page, or the login screen instead when no
 * account is signed in; message and jsbObject are not read.
 */
package com.ss.android.essay.base.web.method;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.bytedance.ies.web.jsbridge.BridgeMethod;
import com.bytedance.ies.web.jsbridge.BridgeMessage;
import com.ss.android.essay.base.nearby.NearbyActivity;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.sdk.app.AccountManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class OpenNearbyMethod implements BridgeMethod {

	private WeakReference<Context> contextRef;

	public OpenNearbyMethod(WeakReference<Context> contextRef) {
		this.contextRef = contextRef;
	}

	@Override
	public void call(BridgeMessage message, JSONObject jsbObject) throws Exception {
		if (contextRef != null) {
			Context context = contextRef.get();
			// A cleared reference or a non-Activity context, such as the application context, ends
			// the call before any startActivity.
			if (context == null || !(context instanceof Activity || context instanceof FragmentActivity)) {
				return;
			}
			// Each call starts a new screen and passes nothing back to the page.
			if (!AccountManager.getInstance().isLogin()) {
				context.startActivity(new Intent(context, EssayLoginActivity.class));
			} else {
				context.startActivity(new Intent(context, NearbyActivity.class));
			}
		}
	}
}
