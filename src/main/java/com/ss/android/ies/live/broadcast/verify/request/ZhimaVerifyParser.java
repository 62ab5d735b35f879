/*
 * Converts the start-verification response into a ZhimaResult holding the URL and status code.
 * parse delegates to parseZhimaResult, which expects a JSONObject.
 */
package com.ss.android.ies.live.broadcast.verify.request;

import com.bytedance.ies.api.ApiRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.verify.response.ZhimaResult;

import org.json.JSONObject;

public class ZhimaVerifyParser implements ApiRequest.ResponseParser {
    public static ChangeQuickRedirect patchRedirect;
    final ZhimaVerifyCall task;

    ZhimaVerifyParser(ZhimaVerifyCall task) {
        this.task = task;
    }

    @Override
    public Object parse(Object json, Object param) throws Exception {
        return parseZhimaResult(json, param);
    }

    public ZhimaResult parseZhimaResult(Object json, Object param) throws Exception {
        if (PatchProxy.isSupport(new Object[]{json, param}, this, patchRedirect, false, 6282, new Class[]{Object.class, Object.class}, ZhimaResult.class)) {
            return (ZhimaResult) PatchProxy.accessDispatch(new Object[]{json, param}, this, patchRedirect, false, 6282, new Class[]{Object.class, Object.class}, ZhimaResult.class);
        }
        ZhimaResult result = new ZhimaResult();
        JSONObject jsonObject = (JSONObject) json;
        // optString gives an empty string when "url" is missing, so getUrl returns "" rather than
        // null; a missing status_code reads as 0.
        result.setUrl(jsonObject.optString("url"));
        result.setStatusCode(jsonObject.optInt("status_code"));
        return result;
    }
}
