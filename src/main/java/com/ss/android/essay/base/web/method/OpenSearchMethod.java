/*
 * Bridge handler that records a find_page/click_search event and then opens the search screen,
 * using whatever context the weak reference still holds.
 */
package com.ss.android.essay.base.web.method;

import android.content.Context;
import android.content.Intent;

import com.bytedance.ies.web.jsbridge.BridgeMethod;
import com.bytedance.ies.web.jsbridge.BridgeMessage;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.search.SearchActivity;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class OpenSearchMethod implements BridgeMethod {

	private WeakReference<Context> contextRef;

	public OpenSearchMethod(WeakReference<Context> contextRef) {
		this.contextRef = contextRef;
	}

	@Override
	public void call(BridgeMessage message, JSONObject jsbObject) throws Exception {
		// The tracking event is sent before the search screen starts, and both are skipped when
		// the context has been cleared.
		if (contextRef.get() != null) {
			EventTracker.getInstance().onEvent(contextRef.get(), "find_page", "click_search");
			Intent intent = new Intent(contextRef.get(), SearchActivity.class);
			contextRef.get().startActivity(intent);
		}
	}
}
