/*
 * Background task that sends the bank-card verification JSON to the user-verify endpoint and
 * parses the reply into a UserVerifyResult. VerifyRequests.requestUserVerify constructs it through
 * the package-private constructor and commits it to TaskManager together with a handler and an id.
 * Its call method is the part that does the work.
 */
package com.ss.android.ies.live.broadcast.verify.request;

import com.bytedance.ies.api.Api;
import com.bytedance.ies.api.ApiRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.ies.live.broadcast.verify.model.UserVerifyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public final class UserVerifyTask implements Callable<Object> {
    public static ChangeQuickRedirect patchRedirect;
    final String verifyData;

    UserVerifyTask(String data) {
        this.verifyData = data;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6949, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6949, new Class[0], Object.class);
        }
        List<BasicNameValuePair> arrayList = new ArrayList<>();
        // The whole JSON text travels as one form field named data, not as separate fields.
        arrayList.add(new BasicNameValuePair("data", this.verifyData));
        return Api.request("https://live.example/user_verify/", arrayList, new ApiRequest.ResponseParser() {
            public static ChangeQuickRedirect patchRedirect;

            public UserVerifyResult parseUserVerifyResult(Object response, Object extra) throws Exception {
                if (PatchProxy.isSupport(new Object[]{response, extra}, this, patchRedirect, false, 6952, new Class[]{Object.class, Object.class}, UserVerifyResult.class)) {
                    return (UserVerifyResult) PatchProxy.accessDispatch(new Object[]{response, extra}, this, patchRedirect, false, 6952, new Class[]{Object.class, Object.class}, UserVerifyResult.class);
                }
                UserVerifyResult userVerifyResult = new UserVerifyResult();
                // optBoolean yields false when result is missing or cannot be read as a boolean,
                // so such a reply reads as a false result. A response that is not a JSONObject
                // fails the cast with ClassCastException.
                userVerifyResult.setResult(((JSONObject) response).optBoolean("result"));
                return userVerifyResult;
            }

            @Override
            public Object parse(Object response, Object extra) throws Exception {
                return parseUserVerifyResult(response, extra);
            }
        });
    }
}
