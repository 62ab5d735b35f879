/*
 * Static helpers for starting a WeChat payment through the WeChat open SDK. sendWXPay rejects a
 * null order or API, checks the installed app through isWXPaySupported, records the order id in
 * lastOrderId, and sends a PayReq filled from the order's WX fields. A single PayCallback is kept
 * in a static field behind its setter and getter.
 */
package com.bytedance.ugc.wallet.pay;

import com.bytedance.common.utility.Logger;
import com.bytedance.ugc.wallet.model.OrderInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public final class WXPayHelper {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * One callback for the whole process: setting a new one replaces the old one, and setting null
     * clears it.
     */
    private static PayCallback payCallback;
    /**
     * Set before sendReq is called, so it holds the order id even when sending returns false.
     */
    public static String lastOrderId = null;

    public interface PayCallback {
        void onResult(int resultCode, String orderID);
    }

    /**
     * Compares the installed app's supported API level with a fixed minimum. api must be non-null
     * here; sendWXPay checks that before calling.
     */
    public static boolean isWXPaySupported(IWXAPI api) {
        if (PatchProxy.isSupport(new Object[]{api}, (Object) null, patchRedirect, true, 9217, new Class[]{IWXAPI.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{api}, (Object) null, patchRedirect, true, 9217, new Class[]{IWXAPI.class}, Boolean.TYPE)).booleanValue();
        } else if (api.getWXAppSupportAPI() >= 570425345) {
            // lowest WeChat API level that supports payment
            return true;
        } else {
            return false;
        }
    }

    public static void setPayCallback(PayCallback callback) {
        payCallback = callback;
    }

    public static PayCallback getPayCallback() {
        return payCallback;
    }

    public static boolean sendWXPay(OrderInfo orderInfo, IWXAPI api) {
        if (PatchProxy.isSupport(new Object[]{orderInfo, api}, (Object) null, patchRedirect, true, 9218, new Class[]{OrderInfo.class, IWXAPI.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{orderInfo, api}, (Object) null, patchRedirect, true, 9218, new Class[]{OrderInfo.class, IWXAPI.class}, Boolean.TYPE)).booleanValue();
        } else if (orderInfo == null || api == null) {
            Logger.d("WXPay", "empty orderInfo or WXAPI");
            return false;
        } else if (!isWXPaySupported(api)) {
            Logger.d("WXPay", "Weixin version not support WXPay");
            return false;
        } else {
            Logger.d("WXPay", "call WXPay success");
            lastOrderId = orderInfo.getId();
            PayReq req = new PayReq();
            req.appId = orderInfo.getWXAppId();
            req.partnerId = orderInfo.getWXPartnerId();
            req.prepayId = orderInfo.getWXPrePayId();
            // packageValue is a fixed literal, while every other request field is taken from the
            // order.
            req.packageValue = "Sign=WXPay";
            req.nonceStr = orderInfo.getWXNonceString();
            req.timeStamp = orderInfo.getWXTimeStamp();
            req.sign = orderInfo.getWXSign();
            // The result tells whether the SDK accepted the request for sending, not how the
            // payment ended.
            return api.sendReq(req);
        }
    }
}
