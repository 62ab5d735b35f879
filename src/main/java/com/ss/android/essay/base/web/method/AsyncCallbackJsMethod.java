/*
 * Runs a JS bridge request on an ApiRequestThread and delivers its outcome back to the page
 * through JsBridge.sendCallback. handle clears the message's needCallback flag and starts the
 * thread with the message params and callback id. The thread is given the WeakHandler, and
 * handleMsg, the HandlerCallback for that handler, reads the callback id from each Message's data
 * and forwards the result to the bridge.
 */
package com.ss.android.essay.base.web.method;

import android.content.Context;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.collection.WeakHandler.HandlerCallback;
import com.bytedance.ies.web.jsbridge.JsBridge;
import com.bytedance.ies.web.jsbridge.JsMessage;
import com.bytedance.ies.web.jsbridge.JsMethod;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.remote.request.ApiRequestThread;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AsyncCallbackJsMethod implements HandlerCallback, JsMethod {
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Created with this instance as its HandlerCallback, so Messages posted to it arrive in
   * handleMsg.
   */
  private WeakHandler handler = new WeakHandler(this);
  private WeakReference<Context> contextRef;
  private JsBridge bridge;

  public AsyncCallbackJsMethod(WeakReference<Context> contextRef, JsBridge bridge) {
    this.contextRef = contextRef;
    this.bridge = bridge;
  }

  @Override
  public void handle(JsMessage jsMsg, JSONObject params)
          throws Exception {
    if (PatchProxy.isSupport(new Object[] { jsMsg, params }, this, changeQuickRedirect, false, 1418, new Class[] { JsMessage.class, JSONObject.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[] { jsMsg, params }, this, changeQuickRedirect, false, 1418, new Class[] { JsMessage.class, JSONObject.class }, void.class);
      return;
    }
    if (jsMsg != null) {
      // The answer for this callback id comes later from handleMsg, so needCallback is set to
      // false here.
      jsMsg.needCallback = false;
      startCallbackThread(jsMsg.params, jsMsg.callbackId);
    }
  }

  @Override
  public void handleMsg(Message msg) {
    if (PatchProxy.isSupport(new Object[] { msg }, this, changeQuickRedirect, false, 1419, new Class[] { Message.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[] { msg }, this, changeQuickRedirect, false, 1419, new Class[] { Message.class }, void.class);
      return;
    }
    // The callback id travels in the Message's data bundle under callback_id, separate from the
    // result in msg.obj.
    final String callbackId =  msg.getData().getString("callback_id");
    switch (msg.what) {
      // For what 1000, msg.obj is cast to JSONObject and forwarded as is; any other what value
      // sends {"status": -1} under the same callback id instead.
      case 1000:
        if (bridge != null) {
          bridge.sendCallback(callbackId, (JSONObject) msg.obj);
        }
        break;
      default:
        JSONObject params = new JSONObject();
        try {
          params.put("status", -1);
        } catch (Exception e) {
        }
        if (bridge != null) {
          bridge.sendCallback(callbackId, params);
        }
        break;
    }
  }

  /**
   * 启动线程执行<br>
   *
   */
  private void startCallbackThread(JSONObject params, String callbackId) {
    if (PatchProxy.isSupport(new Object[] { params, callbackId }, this, changeQuickRedirect, false, 1420, new Class[] { JSONObject.class, String.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[] { params, callbackId }, this, changeQuickRedirect, false, 1420, new Class[] { JSONObject.class, String.class }, void.class);
      return;
    }
    // Without params or a Context reference no thread starts, and nothing is sent back from this
    // class for that callback id.
    if (params == null || contextRef == null) {
      return;
    }

    Context context = contextRef.get();
    if (context == null) {
      return;
    }

    // The thread receives the handler, which is how its result reaches handleMsg.
    ApiRequestThread thread = new ApiRequestThread(params, callbackId, handler);
    thread.start();
  }
}
