/*
 * Turns a gift list response into a GiftListResult. The raw data must be a JSON array of gifts,
 * and the optional extra object may give a speedy_gift_id that becomes the fast gift id. Both the
 * array's text and the parsed gifts are stored in the result.
 */
package com.ss.android.ies.live.sdk.gift.api;

import com.bytedance.ies.api.ApiClient;
import com.bytedance.ies.api.exceptions.local.ResponseWrongFormatException;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.model.GiftListResult;
import com.ss.android.ies.live.sdk.gift.model.Gift;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftListResponseParser implements ApiClient.ResponseParser<GiftListResult> {
    public static ChangeQuickRedirect changeQuickRedirect;
    final GiftListApi owner;

    GiftListResponseParser(GiftListApi api) {
        this.owner = api;
    }

    @Override
    public GiftListResult parse(Object rawResponse, Object extra) throws Exception {
        GiftListResult result;
        if (PatchProxy.isSupport(new Object[]{rawResponse, extra}, this, changeQuickRedirect, false, 7852, new Class[]{Object.class, Object.class}, GiftListResult.class)) {
            return (GiftListResult) PatchProxy.accessDispatch(new Object[]{rawResponse, extra}, this, changeQuickRedirect, false, 7852, new Class[]{Object.class, Object.class}, GiftListResult.class);
        }
        // Any other raw type, including null, fails with ResponseWrongFormatException, not with an
        // empty result.
        if (rawResponse instanceof JSONArray) {
            result = new GiftListResult();
            if (extra != null) {
                // Any failure here, such as extra not being a JSONObject or speedy_gift_id not
                // being a number, is caught. The fast gift id then stays unset and the list is
                // still parsed.
                try {
                    JSONObject jo = (JSONObject) extra;
                    if (jo.has("speedy_gift_id")) {
                        result.setFastGiftId(jo.getLong("speedy_gift_id"));
                    }
                } catch (Exception e) {
                }
            }
            // Keeps the array's original text as well as the parsed gifts, so the result holds
            // both forms.
            result.setGiftListJson(rawResponse.toString());
            result.setGiftList(Gift.fromJson((JSONArray) rawResponse));
            return result;
        } else {
            throw new ResponseWrongFormatException();
        }
    }
}
