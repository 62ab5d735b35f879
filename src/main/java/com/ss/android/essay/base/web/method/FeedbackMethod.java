/*
 * Bridge handler that opens the feedback screen from a web page. call resolves the held context,
 * looks up FeedbackModule through the service locator and passes along the page's feedback_id. A
 * cleared context or an absent module makes the call a silent no-op.
 */
package com.ss.android.essay.base.web.method;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ies.web.jsbridge.BridgeMethod;
import com.bytedance.ies.web.jsbridge.BridgeMessage;
import com.ss.android.essay.api.FeedbackModule;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class FeedbackMethod implements BridgeMethod {

	private WeakReference<Context> contextRef;

	public FeedbackMethod(WeakReference<Context> contextRef) {
		this.contextRef = contextRef;
	}

	@Override
	public void call(BridgeMessage message, JSONObject jsbObject) throws Exception {
		Context context = null;
		if (contextRef != null) {
			context = contextRef.get();
		}
		if (context == null) {
			return;
		}

		FeedbackModule feedback = com.bytedance.ies.sm.ServiceLocator.getService(FeedbackModule.class);
		if (feedback != null) {
			// Stays -1 when the message, message.params or the feedback_id key is absent.
			long feedbackItem = -1;
			if (message != null && message.params != null) {
				feedbackItem = message.params.optLong("feedback_id", -1);
			}
			// An Activity context goes through openFeedback with the constant 1002; any other
			// context uses openFeedbackForItem, which takes only the context and the id.
			if (context instanceof Activity) {
				feedback.openFeedback((Activity)context, feedbackItem, 1002);
			} else {
				feedback.openFeedbackForItem(context, feedbackItem);
			}
		}
	}
}
