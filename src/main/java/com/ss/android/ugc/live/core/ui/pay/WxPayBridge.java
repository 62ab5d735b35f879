/*
 * Runs a WeChat payment for an order and reports the outcome to a web page through JsEventSender
 * as an H5_chargeStatus event. startPay remembers the order id, registers the order's WeChat app
 * id and sends the request with this object as WXPayHelper's callback. onPayResult then reports a
 * failure at once or, on success, submits an OrderCallable whose result comes back through
 * handleMsg with code 4.
 */
package com.ss.android.ugc.live.core.ui.pay;

import android.content.Context;
import android.os.Message;
import android.webkit.WebView;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.util.thread.TaskManager;
import com.bytedance.ugc.wallet.api.VerifyCodeApi;
import com.bytedance.ugc.wallet.data.impl.VerifyCodeApiImpl;
import com.bytedance.ugc.wallet.model.OrderInfo;
import com.bytedance.ugc.wallet.pay.WXPayHelper;
import com.bytedance.ugc.wallet.sdk.WalletContext;
import com.ss.android.essay.mi_live.support.JsEventSender;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPayBridge implements WeakHandler.Callback, WXPayHelper.PayCallback {

  private Context context;
  private JsEventSender listener;
  private WebView webView;
  final VerifyCodeApi bridge;
  private String orderId;
  private WeakHandler messageHandler = new WeakHandler(this);
  private boolean payInProgress;

  public WxPayBridge(JsEventSender listener, Context context) {
    this.bridge = new VerifyCodeApiImpl();
    this.context = context;
    this.listener = listener;
    payInProgress = false;
  }

  public void startPay(final OrderInfo order, WebView webView) {
    this.webView = webView;
    orderId = order.getId();

    IWXAPI api =
        WalletContext.getInstance().createWxApi(context.getApplicationContext());
    api.registerApp(order.getWXAppId());
    WXPayHelper.setPayCallback(this);
    WXPayHelper.sendWXPay(order, api);
  }

  @Override
  public void handleMsg(Message msg) {
    switch (msg.what) {
      case 4:
        handlePayResult(msg);
        break;
    }
  }

  private void handlePayResult(final Message msg) {
    final int id = (Integer) msg.obj;
    payInProgress = false;
    // A verification result of 1 counts as success and is reported as 0; any other value is
    // reported as -1.
    if (id == 1) notifyPayStatus(0);
    else notifyPayStatus(-1);

  }

  @Override
  public void onPayResult(final int errCode, final String transaction) {
    // The callback is cleared on the first result, and only startPay sets it again.
    WXPayHelper.setPayCallback(null);
    if (errCode == 0) {
      // The transaction string, not the stored orderId, is what gets verified; 4 matches the case
      // handled in handleMsg.
      TaskManager.inst().commit(messageHandler, new OrderCallable(this, transaction), 4);
    } else {
      payInProgress = false;
      if (errCode == -2) notifyPayStatus(errCode);
      else {
        notifyPayStatus(errCode);
      }
    }
  }

  private void notifyPayStatus(int code) {
    final JSONObject json = new JSONObject();
    final JSONObject params = new JSONObject();
    try {
      json.put("order_id", orderId);
      // Status 0 becomes "code": 1 and every other status, including -2, becomes "code": 0, so the
      // page sees only success or failure.
      if (code == 0) json.put("code", 1);
      else json.put("code", 0);
      json.put("message", "");

      params.put("type", "weixin");
      params.put("args", json);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    listener.sendEvent("H5_chargeStatus", params);
  }
}
