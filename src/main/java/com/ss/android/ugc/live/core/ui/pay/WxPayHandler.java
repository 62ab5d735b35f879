/*
 * Runs a WeChat payment for one order and reports the outcome to a web page as an H5_chargeStatus
 * event. startPay registers this object as the WXPayHelper callback and sends the request.
 * onResult unregisters it and, on code 0, queries the charge status in a background task whose
 * result comes back through the WeakHandler as message 4. Any other result code, or a status other
 * than 1, is reported as a failure.
 */
package com.ss.android.ugc.live.core.ui.pay;

import android.content.Context;
import android.os.Message;
import android.webkit.WebView;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.util.thread.TaskManager;
import com.bytedance.ugc.wallet.api.impl.ChargeStatusApi;
import com.bytedance.ugc.wallet.api.service.ChargeStatusService;
import com.bytedance.ugc.wallet.model.OrderInfo;
import com.bytedance.ugc.wallet.pay.WXPayHelper;
import com.bytedance.ugc.wallet.sdk.WalletSdkContext;
import com.ss.android.essay.mi_live.support.JsEventSender;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPayHandler implements WeakHandler.HandlerCallback, WXPayHelper.PayCallback {
   private WeakHandler callbackHandler = new WeakHandler(this);
   private Context context;
   private final ChargeStatusService requestor = new ChargeStatusApi();
   private String orderId;
   private boolean paying;
   private JsEventSender listener;
   private WebView webView;

   public WxPayHandler(JsEventSender listener, Context context) {
      this.context = context;
      this.listener = listener;
      this.paying = false;
   }

   /**
    * Expects message.obj to be the Integer returned by queryChargeStatus; only 1 counts as
    * charged.
    */
   private void handleResponse(Message message) {
      this.paying = false;
      if(((Integer)message.obj).intValue() == 1) {
         this.notifyChargeStatus(0);
      } else {
         this.notifyChargeStatus(-1);
      }

   }

   /**
    * Maps code 0 to "code":1 and every other code to "code":0, producing for example
    * {"type":"weixin","args":{"order_id":…,"code":1,"message":""}}. A JSONException is only
    * printed, and the event is still sent.
    */
   private void notifyChargeStatus(int code) {
      JSONObject args = new JSONObject();
      JSONObject event = new JSONObject();

      try {
         args.put("order_id", this.orderId);
         if(code == 0) {
            args.put("code", 1);
         } else {
            args.put("code", 0);
         }

         args.put("message", "");
         event.put("type", "weixin");
         event.put("args", args);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      this.listener.sendEvent("H5_chargeStatus", event);
   }

   @Override
   public void handleMsg(Message message) {
      switch(message.what) {
      // result of the status query committed in onResult
      case 4:
         this.handleResponse(message);
         break;
      default:
         break;
      }
   }

   @Override
   public void onResult(int code, final String result) {
      // The static callback is cleared first so this handler does not stay registered after its
      // result.
      WXPayHelper.setPayCallback((WXPayHelper.PayCallback)null);
      if(code == 0) {
         // The status query runs through TaskManager, and its result returns to handleMsg tagged
         // 4.
         TaskManager.inst().commit(this.callbackHandler, new Callable() {
            @Override
            public Object call() throws Exception {
               return WxPayHandler.this.requestor.queryChargeStatus(result);
            }
         }, 4);
      } else {
         this.paying = false;
         if(code == -2) {
            this.notifyChargeStatus(code);
         } else {
            this.notifyChargeStatus(code);
         }
      }

   }

   public void startPay(OrderInfo orderInfo, WebView webView) {
      this.webView = webView;
      // orderId is kept for the later status event; the WeChat app id to register comes from the
      // order.
      this.orderId = orderInfo.getId();
      IWXAPI wxApi = WalletSdkContext.getInstance().createWxApi(this.context.getApplicationContext());
      wxApi.registerApp(orderInfo.getWXAppId());
      WXPayHelper.setPayCallback(this);
      WXPayHelper.sendWXPay(orderInfo, wxApi);
   }
}
