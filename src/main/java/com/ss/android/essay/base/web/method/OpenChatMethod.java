/*
 * Bridge handler that opens an instant-messaging chat from a web page. call hands message.params
 * to openChat, which needs a live Activity and an ImModuleService from the service locator before
 * it routes by chat_type.
 */
package com.ss.android.essay.base.web.method;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ies.web.jsbridge.BridgeMethod;
import com.bytedance.ies.web.jsbridge.BridgeMessage;
import com.ss.android.essay.mi_im.module.ImModuleService;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class OpenChatMethod implements BridgeMethod {

	private WeakReference<Context> contextRef;

	public OpenChatMethod(WeakReference<Context> contextRef) {
		this.contextRef = contextRef;
	}

	@Override
	public void call(BridgeMessage message, JSONObject jsbObject) throws Exception {
		openChat(message.params);
	}

	private boolean openChat(JSONObject params) {
		Activity activity = getActivity();
		if (activity == null) {
			return false;
		}
		try {
			String id = params.optString("id");
			String name = params.optString("name");
			// optInt yields 0 when chat_type is missing, and any value other than 1 or 2 opens
			// nothing.
			int chatType = params.optInt("chat_type");
			ImModuleService im = com.bytedance.ies.sm.ServiceLocator.getService(ImModuleService.class);
			if (!TextUtils.isEmpty(id) && im != null) {
				if (chatType == 1) {
					im.openSession(activity, id, name);
				} else if (chatType == 2) {
					// Long.valueOf throws NumberFormatException for a non-numeric id such as
					// "abc"; the catch below logs it and the call ends quietly.
					im.openChatFromNotification(activity, Long.valueOf(id), name);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns false on every path, so a caller cannot tell an opened chat from a skipped one.
		return false;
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
