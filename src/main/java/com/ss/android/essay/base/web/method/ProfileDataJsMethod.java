/*
 * Hands the page the pending data held by GameRemindManager and clears it in the manager, so one
 * pending object is delivered once. handle reads the data through getProfileData and sends it with
 * WebJsBridgeHandler.sendJsEvent under the message's callback id.
 */
package com.ss.android.essay.base.web.method;

import android.content.Context;

import com.bytedance.ies.web.jsbridge.JsMessage;
import com.bytedance.ies.web.jsbridge.JsMethod;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.profile.game.GameRemindManager;
import com.ss.android.essay.module.web.WebJsBridgeHandler;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 获取个人信息<br>
 *
 */
public class ProfileDataJsMethod implements JsMethod {
  public static ChangeQuickRedirect changeQuickRedirect;
  private WeakReference<Context> contextRef;
  private WebJsBridgeHandler callback;

  public ProfileDataJsMethod(WeakReference<Context> contextRef, WebJsBridgeHandler callback) {
    this.contextRef = contextRef;
    this.callback = callback;
  }

  @Override
  public void handle(JsMessage jsMsg, JSONObject params) throws Exception {
    if (PatchProxy.isSupport(new Object[] { jsMsg, params }, this, changeQuickRedirect, false, 1273, new Class[] { JsMessage.class, JSONObject.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[] { jsMsg, params }, this, changeQuickRedirect, false, 1273, new Class[] { JsMessage.class, JSONObject.class }, void.class);
      return;
    }
    // A null message skips both the read and the clearing, so the pending data stays for a later
    // call.
    if (jsMsg != null) {
      JSONObject data = getProfileData();
      callback.sendJsEvent(jsMsg.callbackId, data);
    }
  }

  /**
   * 获取Profile，取出后清空
   */
  public JSONObject getProfileData() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1274, new Class[0], JSONObject.class)) {
      return (JSONObject) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1274, new Class[0], JSONObject.class);
    }
    // The data is read before setPendingData(null) so the caller still receives it; swapping these
    // two lines would return the cleared value.
    JSONObject data = GameRemindManager.getInstance().getPendingData();
    GameRemindManager.getInstance().setPendingData(null);
    return data;
  }

}
