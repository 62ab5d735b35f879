/*
 * Starts a Zhima verification by posting the name, id number, phone number and return URL as four
 * form parameters; ZhimaVerifyParser turns the reply into a ZhimaResult.
 */
package com.ss.android.ies.live.broadcast.verify.request;

import com.bytedance.ies.api.ApiRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.http.legacy.params.RequestParam;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ZhimaVerifyCall implements Callable {
    public static ChangeQuickRedirect patchRedirect;
    final String certName;
    final String certNo;
    final String phoneNumber;
    final String returnUrl;

    /**
     * Values are stored without checks and sent as given, so any validation must happen before
     * construction.
     */
    ZhimaVerifyCall(String certName, String certNo, String phoneNumber, String returnUrl) {
        this.certName = certName;
        this.certNo = certNo;
        this.phoneNumber = phoneNumber;
        this.returnUrl = returnUrl;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6283, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6283, new Class[0], Object.class);
        }
        // The parameter names are fixed: cert_name carries the name, cert_no the id number, then
        // phone_number and return_url.
        List<RequestParam> parameters = new ArrayList();
        parameters.add(new RequestParam("cert_name", this.certName));
        parameters.add(new RequestParam("cert_no", this.certNo));
        parameters.add(new RequestParam("phone_number", this.phoneNumber));
        parameters.add(new RequestParam("return_url", this.returnUrl));
        return ApiRequest.post("https://api.example/app/user/start_zhima_verify/", parameters, new ZhimaVerifyParser(this));
    }
}
