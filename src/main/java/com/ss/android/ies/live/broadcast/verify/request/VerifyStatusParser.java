/*
 * Maps the status response into a VerifyStatusResult holding status_code, msg and passed. parse
 * delegates to parseStatusResult, which expects a JSONObject.
 */
package com.ss.android.ies.live.broadcast.verify.request;

import com.bytedance.ies.api.ApiRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.verify.response.VerifyStatusResult;

import org.json.JSONObject;

public class VerifyStatusParser implements ApiRequest.ResponseParser {
    public static ChangeQuickRedirect patchRedirect;
    final VerifyStatusCall task;

    VerifyStatusParser(VerifyStatusCall task) {
        this.task = task;
    }

    @Override
    public Object parse(Object json, Object param) throws Exception {
        return parseStatusResult(json, param);
    }

    public VerifyStatusResult parseStatusResult(Object json, Object param) throws Exception {
        if (PatchProxy.isSupport(new Object[]{json, param}, this, patchRedirect, false, 6284, new Class[]{Object.class, Object.class}, VerifyStatusResult.class)) {
            return (VerifyStatusResult) PatchProxy.accessDispatch(new Object[]{json, param}, this, patchRedirect, false, 6284, new Class[]{Object.class, Object.class}, VerifyStatusResult.class);
        }
        VerifyStatusResult result = new VerifyStatusResult();
        JSONObject jsonObject = (JSONObject) json;
        // optInt reads a missing or non-numeric field as 0 and turns a numeric string such as "1"
        // into 1. optString reads a missing msg as an empty string. An empty response {} therefore
        // gives passed 0, which VerifyPresenter treats as not passed.
        result.setStatusCode(jsonObject.optInt("status_code"));
        result.setMsg(jsonObject.optString("msg"));
        result.setPassed(jsonObject.optInt("passed"));
        return result;
    }
}
