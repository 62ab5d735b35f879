/*
 * Forwards a tracking event from the page to EventTracker, using the tag and optional extra object
 * from the message params; nothing is written into the response params.
 */
package com.ss.android.essay.base.web.method;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ies.web.jsbridge.JsMessage;
import com.bytedance.ies.web.jsbridge.JsMethod;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.EventTracker;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class TagEventJsMethod implements JsMethod {
  public static ChangeQuickRedirect changeQuickRedirect;
  private WeakReference<Context> contextRef;

  public TagEventJsMethod(WeakReference<Context> contextRef) {
    this.contextRef = contextRef;
  }

  @Override
  public void handle(JsMessage jsMsg, JSONObject params)
          throws Exception {
    if (PatchProxy.isSupport(new Object[] { jsMsg, params }, this, changeQuickRedirect, false, 1441, new Class[] { JsMessage.class, JSONObject.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[] { jsMsg, params }, this, changeQuickRedirect, false, 1441, new Class[] { JsMessage.class, JSONObject.class }, void.class);
      return;
    }
    // Both the message and its params must be present, because tag and extra are read from
    // jsMsg.params rather than from the params argument.
    if (jsMsg == null || jsMsg.params == null) {
      return;
    }
    final String tag = jsMsg.params.optString("tag");
    // No event is recorded when tag is missing or empty; extra is null when absent or not a JSON
    // object, and is passed on as is.
    if (!TextUtils.isEmpty(tag)) {
      JSONObject extra = jsMsg.params.optJSONObject("extra");
      EventTracker.getInstance().onEvent(tag, extra);
    }
  }
}
