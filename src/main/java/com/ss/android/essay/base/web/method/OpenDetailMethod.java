/*
 * Bridge handler that opens a content detail page from a web page. call passes message.params to
 * openDetail, which parses group_id, needs a live Activity and then hands DetailModuleService a
 * bundle of extras built on a throwaway Intent.
 */
package com.ss.android.essay.base.web.method;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.ies.web.jsbridge.BridgeMethod;
import com.bytedance.ies.web.jsbridge.BridgeMessage;
import com.ss.android.essay.mi_detail.DetailModuleService;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class OpenDetailMethod implements BridgeMethod{

	private WeakReference<Context> contextRef;

	public OpenDetailMethod(WeakReference<Context> contextRef) {
		this.contextRef = contextRef;
	}

	@Override
	public void call(BridgeMessage message, JSONObject jsbObject) throws Exception {
		openDetail(message.params);
	}

	private void openDetail(JSONObject results) throws Exception {
		String groupIdStr = results.optString("group_id");
		if (TextUtils.isEmpty(groupIdStr)) {
			return;
		}
		// Long.parseLong throws NumberFormatException for a non-numeric group_id such as "12a";
		// openDetail declares throws Exception, so the error propagates out of call.
		long gid = Long.parseLong(groupIdStr);
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		// Only the value 1 turns on view_comments; a missing key gives 0 and leaves it false.
		boolean scrollToComment = results.optInt("scroll_to_comment") == 1;
		// Zero and negative ids open nothing, and a null DetailModuleService also skips the open.
		if (gid > 0) {
			DetailModuleService detailService = com.bytedance.ies.sm.ServiceLocator.getService(DetailModuleService.class);
			if (detailService != null) {
				// The Intent only collects the extras, and getExtras hands the resulting Bundle to
				// openDetail.
				Intent intent = new Intent();
				intent.putExtra("get_detail_by_id", true);
				intent.putExtra("detail_id", gid);
				intent.putExtra("view_comments", scrollToComment);
				intent.putExtra("mix_event", "wap");
				detailService.openDetail(activity, intent.getExtras());
			}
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
