/*
 * Binds an Alipay account by sending the result string from the Alipay authorization step to the
 * bind endpoint and returning the response mapped onto AliPayAuthResult.
 */
package com.bytedance.ugc.wallet.api.impl;

import com.bytedance.ies.api.ApiClient;
import com.bytedance.ugc.wallet.api.AliPayAuthApi;
import com.bytedance.ugc.wallet.model.AliPayAuthResult;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AliPayBindImpl implements AliPayAuthApi {
    public static ChangeQuickRedirect changeQuickRedirect;
    @Override
    public AliPayAuthResult authAliPay(String aliPayResult) throws Exception {
        if (PatchProxy.isSupport(new Object[]{aliPayResult}, this, changeQuickRedirect, false, 9238, new Class[]{String.class}, AliPayAuthResult.class)) {
            return (AliPayAuthResult) PatchProxy.accessDispatch(new Object[]{aliPayResult}, this, changeQuickRedirect, false, 9238,
                    new Class[]{String.class}, AliPayAuthResult.class);
        } else {
            // The argument is appended to the query as auth_result exactly as passed in, and
            // string concatenation turns a null argument into the text null.
            return ApiClient.requestObject("https://wallet-api.example/app/wallet/alipay/bind/?auth_result=" + aliPayResult, AliPayAuthResult.class);
        }
    }
}
