/*
 * Bridge handler that posts a new OpenEssayEvent on the default greenrobot EventBus whenever the
 * page calls it, ignoring the message, the result object and the held context.
 */
package com.ss.android.essay.base.web.method;

import android.content.Context;

import com.bytedance.ies.web.jsbridge.BridgeMethod;
import com.bytedance.ies.web.jsbridge.BridgeMessage;
import com.ss.android.essay.base.event.OpenEssayEvent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class PostEventMethod implements BridgeMethod {


	private WeakReference<Context> contextRef;

	public PostEventMethod(WeakReference<Context> contextRef) {
		this.contextRef = contextRef;
	}

	@Override
	public void call(BridgeMessage message, JSONObject jsbObject) throws Exception {
		postEvent();
	}

	private void postEvent() {

		// Delivery goes to whatever subscribers EventBus has registered for OpenEssayEvent; no
		// data from the page is attached.
		EventBus.getDefault().post(new OpenEssayEvent());
	}
}
