/*
 * Fetches the Alipay authorization info for the wallet with one parameterless request to the
 * get_auth endpoint, letting ApiClient map the response onto AliPayAuthInfo; request and parsing
 * failures propagate as exceptions.
 */
package com.bytedance.ugc.wallet.api.impl;

import com.bytedance.ies.api.ApiClient;
import com.bytedance.ugc.wallet.api.AliPayInfoApi;
import com.bytedance.ugc.wallet.model.AliPayAuthInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AliPayAuthInfoImpl implements AliPayInfoApi {
    /**
     * Consulted by PatchProxy at the start of the method: when it reports a registered redirect,
     * the result of accessDispatch is returned and the network request never runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    @Override
    public AliPayAuthInfo fetchAliPayAuthInfo() throws Exception {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 9227, new Class[]{}, AliPayAuthInfo.class)) {
            return (AliPayAuthInfo) PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 9227, new Class[]{}, AliPayAuthInfo.class);
        } else {
            return ApiClient.requestObject("https://wallet-api.example/app/wallet/alipay/get_auth/", AliPayAuthInfo.class);
        }
    }


}
