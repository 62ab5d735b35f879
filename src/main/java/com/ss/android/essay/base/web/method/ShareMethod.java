/*
 * Bridge handler that shows the invite share dialog from a web page, passing the page's parameters
 * straight to InviteShareLauncher.
 */
package com.ss.android.essay.base.web.method;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ies.web.jsbridge.BridgeMethod;
import com.bytedance.ies.web.jsbridge.BridgeMessage;
import com.alvabex.feature.fantasy.feature.share.InviteShareLauncher;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ShareMethod implements BridgeMethod {

	private WeakReference<Context> contextRef;

	public ShareMethod(WeakReference<Context> contextRef) {
		this.contextRef = contextRef;
	}

	@Override
	public void call(BridgeMessage message, JSONObject jsbObject) throws Exception {
		// message.params is passed to the invite dialog unchanged; without a live Activity no dialog is
		// shown.
		Activity activity = getActivity();
		if (activity != null) {
			InviteShareLauncher.showInviteDialog(activity, message.params);
		}
	}

	/**
	 * Returns the referenced context only when it is an Activity; a null reference, a cleared
	 * reference or a non-Activity context all give null, which makes call skip the dialog.
	 */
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
