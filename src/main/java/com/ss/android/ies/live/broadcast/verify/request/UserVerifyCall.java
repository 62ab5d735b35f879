/*
 * Performs the manual verification request. call posts the stored data string as a single form
 * parameter named "data" and returns whatever UserVerifyParser builds from the response.
 */
package com.ss.android.ies.live.broadcast.verify.request;

import com.bytedance.ies.api.ApiRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.http.legacy.params.RequestParam;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class UserVerifyCall implements Callable {
    public static ChangeQuickRedirect patchRedirect;
    final String data;

    UserVerifyCall(String data) {
        this.data = data;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6281, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6281, new Class[0], Object.class);
        }
        // The server receives the whole payload in one field, not one parameter per value.
        List<RequestParam> parameters = new ArrayList();
        parameters.add(new RequestParam("data", this.data));
        // Exceptions from the post propagate to whoever invokes call.
        return ApiRequest.post("https://api.example/app/user_verify/", parameters, new UserVerifyParser(this));
    }
}
