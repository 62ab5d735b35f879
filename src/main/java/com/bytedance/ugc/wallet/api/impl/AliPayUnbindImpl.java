/*
 * Unbinds the wallet's Alipay account with one parameterless request to the unbind endpoint and
 * returns the response mapped onto UnBindAliPayResult.
 */
package com.bytedance.ugc.wallet.api.impl;

import com.bytedance.ies.api.ApiClient;
import com.bytedance.ugc.wallet.api.UnbindAliPayApi;
import com.bytedance.ugc.wallet.model.UnBindAliPayResult;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AliPayUnbindImpl implements UnbindAliPayApi {
    public static ChangeQuickRedirect changeQuickRedirect;
    @Override
    public UnBindAliPayResult unbindAliPay() throws Exception {
        // When PatchProxy reports a registered redirect, its result replaces the network call;
        // otherwise the request below runs.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9232, new Class[0], UnBindAliPayResult.class)) {
            return (UnBindAliPayResult) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9232, new Class[0], UnBindAliPayResult.class);
        } else {
            return ApiClient.requestObject("https://wallet-api.example/app/wallet/alipay/unbind/", UnBindAliPayResult.class);
        }
    }
}
