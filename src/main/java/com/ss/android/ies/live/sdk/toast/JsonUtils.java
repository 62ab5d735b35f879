/*
 * Copies a map of strings into an org.json JSONObject, with one key-value pair per entry.
 */
package com.ss.android.ies.live.sdk.toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    public static ChangeQuickRedirect redirect;

    public static JSONObject toJsonObject(Map<String, String> param) {
        if (PatchProxy.isSupport(new Object[]{param}, null, redirect, true, 7682, new Class[]{Map.class}, JSONObject.class)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[]{param}, null, redirect, true, 7682, new Class[]{Map.class}, JSONObject.class);
        } else if (param == null) {
            return null;
        } else {
            JSONObject jsonObject = new JSONObject();
            if (param.size() <= 0) {
                return jsonObject;
            }
            for (Map.Entry<String, String> pair : param.entrySet()) {
                try {
                    jsonObject.put(pair.getKey(), pair.getValue());
                } catch (JSONException e) {
                }
            }
            return jsonObject;
        }
    }
}
