/*
 * Answers a JS bridge call by asking AntiFraud for its data and sending back a JSON object with a
 * code and, when present, that data. handle passes the message's callback id to
 * sendAntiFraudResult, which needs both a live Context and a WebJsBridgeHandler. The reply is sent
 * from AntiFraud's onResult callback, so it goes out whenever that callback runs rather than
 * before handle returns.
 */
package com.ss.android.essay.base.web.method;

import android.content.Context;

import com.bytedance.common.antifraud.AntiFraud;
import com.bytedance.ies.web.jsbridge.JsMessage;
import com.bytedance.ies.web.jsbridge.JsMethod;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module.web.WebJsBridgeHandler;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供反欺诈数据 <br>
 *
 */
public class AntiFraudJsMethod implements JsMethod {
  public static ChangeQuickRedirect changeQuickRedirect;
  private WeakReference<Context> contextRef;
  private WebJsBridgeHandler callback;

  public AntiFraudJsMethod(WeakReference<Context> contextRef, WebJsBridgeHandler callback) {
    this.contextRef = contextRef;
    this.callback = callback;
  }

  @Override
  public void handle(JsMessage jsMsg, JSONObject params)
          throws Exception {
    // When PatchProxy reports a redirect through changeQuickRedirect, the call is dispatched there
    // with the same arguments and the body below is skipped; each method in these classes starts
    // with this isSupport/accessDispatch pair using matching number and signature.
    if (PatchProxy.isSupport(new Object[] { jsMsg, params }, this, changeQuickRedirect, false, 1408, new Class[] { JsMessage.class, JSONObject.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[] { jsMsg, params }, this, changeQuickRedirect, false, 1408, new Class[] { JsMessage.class, JSONObject.class }, void.class);
      return;
    }
    // A null message has no callback id to answer, so no data is requested.
    if (jsMsg != null) {
      sendAntiFraudResult(jsMsg.callbackId);
    }
  }

  private void sendAntiFraudResult(final String callbackId) {
    if (PatchProxy.isSupport(new Object[] { callbackId }, this, changeQuickRedirect, false, 1409, new Class[] { String.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[] { callbackId }, this, changeQuickRedirect, false, 1409, new Class[] { String.class }, void.class);
      return;
    }
    // No request is made if the Context was collected or no handler was given, so the page then
    // gets no reply for this callback id.
    if (contextRef == null || contextRef.get() == null || callback == null) {
      return;
    }
    AntiFraud antiFraud =
            AntiFraud.getInstance(contextRef.get());
    antiFraud.requestData(new AntiFraud.Callback() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void onResult(boolean success, JSONObject result) {
        if (PatchProxy.isSupport(new Object[] { new Byte((byte) (success?1:0)), result }, this, changeQuickRedirect, false, 1272, new Class[] { boolean.class, JSONObject.class }, void.class)) {
          PatchProxy.accessDispatch(new Object[] { new Byte((byte) (success?1:0)), result }, this, changeQuickRedirect, false, 1272, new Class[] { boolean.class, JSONObject.class }, void.class);
          return;
        }
        JSONObject antiFraudParams = new JSONObject();
        try {
          // code is 1 on success and 0 otherwise, while data is added whenever result is non-null,
          // so a failed request can still carry data.
          antiFraudParams.put("code", success? 1:0);
          if(result != null) {
            antiFraudParams.put("data", result);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // The event is sent even if building the JSON threw, carrying only what was put before the
        // exception.
        callback.sendJsEvent(callbackId, antiFraudParams);
      }
    });
  }
}
