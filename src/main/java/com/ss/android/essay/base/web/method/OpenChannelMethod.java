package com.ss.android.essay.base.web.method;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.ies.web.jsbridge.BridgeMethod;
import com.bytedance.ies.web.jsbridge.BridgeMessage;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.channel.ui.ChannelActivity;
import com.ss.android.essay.base.main.FeedFragment;
import com.ss.android.essay.base.search.SearchFragment;
import com.ss.android.essay.base.web.TabBrowserFragment;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class OpenChannelMethod implements BridgeMethod {

	private WeakReference<Context> contextRef;
	private WebView webView;

	public OpenChannelMethod(WeakReference<Context> contextRef, WebView webView) {
		this.contextRef = contextRef;
		this.webView = webView;
	}


	@Override
	public void call(BridgeMessage message, JSONObject jsbObject) throws Exception {
		openChannel(message.params);
	}

	private void openChannel(JSONObject params) throws Exception {
		Activity activity = getActivity();
		if (activity == null || webView == null) {
			return;
		}

		// optInt gives -1 when category_id is missing or not numeric, so such an id opens nothing,
		// like an explicit negative one.
		int categoryId = params.optInt("category_id", -1);

		if (categoryId >= 0) {
			String enterType = null;

			// the WebView's tag holds the simple name of the hosting fragment
			String tag = (String) webView.getTag();
			// Search hosts set the enter type to search; feed and tab browser hosts set it to
			// subscription.
			if (SearchFragment.class.getSimpleName().equals(tag)) {
				enterType = "search";
				EventTracker.getInstance().onEvent(activity, "enter_bar", "search");
			} else if (FeedFragment.class.getSimpleName().equals(tag)
					|| TabBrowserFragment.class.getSimpleName().equals(tag)) {
				enterType = "subscription";
				EventTracker.getInstance().onEvent(activity, "enter_bar", "subscription", categoryId, 0L);
			}
			// Any unmatched or null tag gets other, so ChannelActivity always gets a non-empty
			// enter type.
			if (TextUtils.isEmpty(enterType)) {
				enterType = "other";
			}
			ChannelActivity.start(activity, categoryId, enterType);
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
			return (Activity) context;
		}

		return null;
	}

}
