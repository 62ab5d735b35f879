package com.ss.android.sdk.weixin;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Reads WeChat's answer to a sign-in request: a granted request gives the code that the account
 * server exchanges for the user; anything else is an error with WeChat's code and text.
 */
public class WeixinAuthHelper {

    /** Told the outcome of a WeChat sign-in. */
    public interface AuthCallback {
        void onError(int errorCode, String msg);

        void onSuccess(String code);
    }

    public static void handleAuthResponse(SendAuth.Resp resp, AuthCallback callback) {
        if (resp == null || callback == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp.code != null && resp.code.length() > 0) {
            callback.onSuccess(resp.code);
        } else {
            callback.onError(resp.errCode, resp.errStr);
        }
    }
}
