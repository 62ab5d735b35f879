/*
 * Reads the nested "extra" object from a JSON object, unless an installed hot patch takes over the
 * call.
 */
package com.ss.android.essay.base.extra;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class ExtraJsonUtils {
    public static ChangeQuickRedirect patchRedirect;

    public static JSONObject getExtra(JSONObject root) {
        if (PatchProxy.isSupport(new Object[]{root}, null, patchRedirect, true, 4532, new Class[]{JSONObject.class}, JSONObject.class)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[]{root}, null, patchRedirect, true, 4532, new Class[]{JSONObject.class}, JSONObject.class);
        }
        JSONObject extra = new JSONObject();
        try {
            // optJSONObject gives null for an absent or non-object key; the empty fallback is
            // returned only when this call throws, such as on a null root.
            return root.optJSONObject("extra");
        } catch (Exception e) {
            return extra;
        }
    }
}
