/*
 * Handles a JS bridge call that opens the snapshot share page: the call's params are turned back
 * into a JSON string and passed to SnapshotShareWebActivity.start with the Activity recovered from
 * a weakly held Context.
 */
package com.ss.android.essay.base.web.method.WebViewShareSnapshot;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ies.web.jsbridge.JsMessage;
import com.bytedance.ies.web.jsbridge.JsMethod;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ShareSnapshotHandler implements JsMethod {
  public static ChangeQuickRedirect changeQuickRedirect;
  private WeakReference<Context> contextRef;

  public ShareSnapshotHandler(WeakReference<Context> context) {
    contextRef = context;
  }

  @Override
  public void call(JsMessage call, JSONObject jsonObject) throws Exception {
    if (PatchProxy.isSupport(new Object[]{call, jsonObject}, this, changeQuickRedirect, false, 1368, new Class[]{JsMessage.class, JSONObject.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{call, jsonObject}, this, changeQuickRedirect, false, 1368, new Class[]{JsMessage.class, JSONObject.class}, Void.TYPE);
    } else {
      Activity activity = getActivity();
      // Stops silently when the Context is gone or is not an Activity, or when the call carries no
      // params.
      if (activity == null || call.params == null) {
        return;
      }
      SnapshotShareWebActivity.start(activity, call.params.toString());
    }
  }


  /**
   * Null when the reference is absent, cleared, or holds a Context that is not an Activity.
   */
  public Activity getActivity() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1369, new Class[0], Activity.class)) {
      return (Activity) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1369, new Class[0], Activity.class);
    } else {
      Activity activity = null;
      Context mContext = contextRef != null ? contextRef.get() : null;
      if (mContext == null) {
        return null;
      }
      if (mContext instanceof Activity) {
        activity = (Activity) mContext;
      }
      return activity;
    }
  }
}
