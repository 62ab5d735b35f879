/*
 * Fetches the verification status with a GET that carries no parameters; VerifyStatusParser
 * converts the response.
 */
package com.ss.android.ies.live.broadcast.verify.request;

import com.bytedance.ies.api.ApiRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public final class VerifyStatusCall implements Callable {
    public static ChangeQuickRedirect patchRedirect;

    VerifyStatusCall() {
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6285, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6285, new Class[0], Object.class);
        }
        // A fresh parser is created for each call; any exception from the request propagates out
        // of call.
        return ApiRequest.get("https://api.example/app/user/zhima_verify_status/", new VerifyStatusParser(this));
    }
}
