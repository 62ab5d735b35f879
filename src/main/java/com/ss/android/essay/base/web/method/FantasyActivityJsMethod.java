/*
 * Answers a JS bridge call by asking FantasyTipManager to show its update tip on the page's
 * Activity, writing nothing into params.
 */
package com.ss.android.essay.base.web.method;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ies.web.jsbridge.JsMessage;
import com.bytedance.ies.web.jsbridge.JsMethod;
import com.alvabex.feature.fantasy.utils.FantasyTipManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class FantasyActivityJsMethod implements JsMethod {

  public static ChangeQuickRedirect changeQuickRedirect;

  private WeakReference<Context> contextRef;

  public FantasyActivityJsMethod(WeakReference<Context> contextRef) {
    this.contextRef = contextRef;
  }

  @Override
  public void handle(JsMessage jsMsg, JSONObject params) throws Exception {
    if (PatchProxy.isSupport(new Object[]{jsMsg, params}, this, changeQuickRedirect, false, 1321,
        new Class[]{JsMessage.class, JSONObject.class}, void.class)) {
      PatchProxy.accessDispatch(new Object[]{jsMsg, params}, this, changeQuickRedirect, false, 1321,
          new Class[]{JsMessage.class, JSONObject.class}, void.class);
      return;
    }
    // Nothing happens when the weak Context is gone or is not an Activity; instanceof is false for
    // null, so this one check covers both cases.
    Context context = contextRef != null ? contextRef.get() : null;
    if (context instanceof Activity) {
      FantasyTipManager.getInstance().showUpdateTip((Activity) context);
    }
  }
}
