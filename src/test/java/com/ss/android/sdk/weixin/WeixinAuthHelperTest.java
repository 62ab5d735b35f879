/*
 * Feeds hand-built WeChat auth responses to handleAuthResponse and checks which callback the
 * Result recorder received. A granted response with a code reaches onSuccess. A denied one reaches
 * onError with its own error code, and a granted one without a code reaches onError too.
 */
package com.ss.android.sdk.weixin;

import static org.junit.Assert.assertEquals;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A granted WeChat sign-in gives its code; a denied one, or one without a code, is an error. */
@RunWith(RobolectricTestRunner.class)
public class WeixinAuthHelperTest {

    static class Result implements WeixinAuthHelper.AuthCallback {
        String code;
        /**
         * Starts at 1, not ERR_OK, so an error equal to ERR_OK proves onError ran.
         */
        int error = 1;

        @Override
        public void onError(int errorCode, String msg) {
            error = errorCode;
        }

        @Override
        public void onSuccess(String code) {
            this.code = code;
        }
    }

    @Test
    public void onlyAGrantWithACodeSucceeds() {
        SendAuth.Resp granted = new SendAuth.Resp();
        granted.errCode = BaseResp.ErrCode.ERR_OK;
        granted.code = "abc";
        Result r = new Result();
        WeixinAuthHelper.handleAuthResponse(granted, r);
        assertEquals("abc", r.code);

        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        Result d = new Result();
        WeixinAuthHelper.handleAuthResponse(denied, d);
        assertEquals(BaseResp.ErrCode.ERR_AUTH_DENIED, d.error);

        SendAuth.Resp noCode = new SendAuth.Resp();
        noCode.errCode = BaseResp.ErrCode.ERR_OK;
        Result n = new Result();
        WeixinAuthHelper.handleAuthResponse(noCode, n);
        // The code stays null and the error became ERR_OK, so the missing code was reported
        // through onError with the response's own code.
        assertEquals(null, n.code);
        assertEquals(BaseResp.ErrCode.ERR_OK, n.error);
    }
}
