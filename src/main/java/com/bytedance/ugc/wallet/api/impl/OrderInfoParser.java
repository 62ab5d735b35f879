/*
 * Maps a diamond-purchase response into an OrderInfo. The data object carries both an Alipay
 * request string and the WeChat payment fields, and all of them are copied whichever channel was
 * requested. The payChannel supplied by DiamondOrderImpl is then set on the result alongside them.
 */
package com.bytedance.ugc.wallet.api.impl;

import com.bytedance.ies.api.ApiClient;
import com.bytedance.ies.api.exceptions.local.ResponseWrongFormatException;
import com.bytedance.ugc.wallet.model.OrderInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class OrderInfoParser implements ApiClient.ResponseParser<OrderInfo> {
    public static ChangeQuickRedirect changeQuickRedirect;
    final DiamondOrderImpl api;
    /**
     * The channel sent with the request; it is copied onto every OrderInfo this parser produces.
     */
    final int payChannel;

    OrderInfoParser(DiamondOrderImpl api, int payChannel) {
        this.api = api;
        this.payChannel = payChannel;
    }

    @Override
    public OrderInfo parseResponse(Object data, Object extra) throws Exception {
        return parseOrderInfo(data, extra);
    }

    public OrderInfo parseOrderInfo(Object data, Object extra) throws Exception {
        if (PatchProxy.isSupport(new Object[]{data, extra}, this, changeQuickRedirect, false, 9230, new Class[]{Object.class, Object.class}, OrderInfo.class)) {
            return (OrderInfo) PatchProxy.accessDispatch(new Object[]{data, extra}, this, changeQuickRedirect, false, 9230, new Class[]{Object.class, Object.class}, OrderInfo.class);
        } else {
            // Data that is not a JSON object, null included, raises ResponseWrongFormatException
            // instead of yielding an empty order.
            if (!(data instanceof JSONObject)) {
                throw new ResponseWrongFormatException();
            } else {
                OrderInfo orderInfo = new OrderInfo();
                JSONObject jsonObject = (JSONObject)data;
                // Missing keys become empty strings. order_info fills the Alipay request string,
                // and the next six keys fill the WeChat fields.
                orderInfo.setAlipayRequestString(jsonObject.optString("order_info", ""));
                orderInfo.setWXAppId(jsonObject.optString("app_id", ""));
                orderInfo.setWXNonceString(jsonObject.optString("nonce_str", ""));
                orderInfo.setWXPartnerId(jsonObject.optString("partner_id", ""));
                orderInfo.setWXPrePayId(jsonObject.optString("prepay_id", ""));
                orderInfo.setWXSign(jsonObject.optString("sign", ""));
                orderInfo.setWXTimeStamp(jsonObject.optString("timestamp", ""));
                orderInfo.setId(jsonObject.optString("order_id", ""));
                // result defaults to false, so a response without it yields an order marked
                // unsuccessful.
                orderInfo.setSuccess(jsonObject.optBoolean("result", false));
                orderInfo.setPayChannel(this.payChannel);
                return orderInfo;
            }
        }
    }
}
