/*
 * Turns the user verification response into a VerifyResult that carries only the result flag.
 * parse delegates to parseVerifyResult, which expects a JSONObject.
 */
package com.ss.android.ies.live.broadcast.verify.request;

import com.bytedance.ies.api.ApiRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.verify.response.VerifyResult;

import org.json.JSONObject;

public class UserVerifyParser implements ApiRequest.ResponseParser {
    public static ChangeQuickRedirect patchRedirect;
    final UserVerifyCall task;

    UserVerifyParser(UserVerifyCall task) {
        this.task = task;
    }

    @Override
    public Object parse(Object json, Object param) throws Exception {
        return parseVerifyResult(json, param);
    }

    public VerifyResult parseVerifyResult(Object json, Object param) throws Exception {
        if (PatchProxy.isSupport(new Object[]{json, param}, this, patchRedirect, false, 6280, new Class[]{Object.class, Object.class}, VerifyResult.class)) {
            return (VerifyResult) PatchProxy.accessDispatch(new Object[]{json, param}, this, patchRedirect, false, 6280, new Class[]{Object.class, Object.class}, VerifyResult.class);
        }
        VerifyResult result = new VerifyResult();
        // optBoolean yields false when "result" is missing or not boolean-like, and also accepts
        // the string "true". A json argument that is not a JSONObject fails the cast with
        // ClassCastException.
        result.setResult(((JSONObject) json).optBoolean("result"));
        return result;
    }
}
