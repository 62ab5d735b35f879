/*
 * Copies a string-to-string map into an org.json JSONObject.
 */
package com.ss.android.ies.live.sdk.helper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class MapJsonUtils {
    public static ChangeQuickRedirect patchRedirect;

    public static JSONObject mapToJson(Map<String, String> map) {
        if (PatchProxy.isSupport(new Object[]{map}, null, patchRedirect, true, 8094, new Class[]{Map.class}, JSONObject.class)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[]{map}, null, patchRedirect, true, 8094, new Class[]{Map.class}, JSONObject.class);
        } else if (map == null) {
            return null;
        } else {
            JSONObject jsonObj = new JSONObject();
            if (map.size() > 0) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    try {
                        // An entry that put rejects, such as one with a null key, is skipped and
                        // the rest are still copied. A null value leaves its key absent, since
                        // org.json put removes the mapping.
                        jsonObj.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                    }
                }
            }
            return jsonObj;
        }
    }
}
