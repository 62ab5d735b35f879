/*
 * Reads the status code out of a charge-order response for ChargeStatusApi: the data must be a
 * JSON object, and its status field is returned as an Integer.
 */
package com.bytedance.ugc.wallet.api.impl;

import com.bytedance.ies.api.ApiClient;
import com.bytedance.ies.api.exceptions.local.ResponseWrongFormatException;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class ChargeStatusParser implements ApiClient.ResponseParser<Integer> {
    public static ChangeQuickRedirect changeQuickRedirect;
    final ChargeStatusApi api;

    ChargeStatusParser(ChargeStatusApi api) {
        this.api = api;
    }

    @Override
    public Integer parseResponse(Object data, Object extra) throws Exception {
        return parseChargeStatus(data, extra);
    }

    public Integer parseChargeStatus(Object data, Object extra) throws Exception {
        if (PatchProxy.isSupport(new Object[]{data, extra}, this, changeQuickRedirect, false, 9236, new Class[]{Object.class, Object.class}, Integer.class)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{data, extra}, this, changeQuickRedirect, false, 9236, new Class[]{Object.class, Object.class}, Integer.class);
        } else {
            // Any other shape of data, null included, raises ResponseWrongFormatException.
            if (!(data instanceof JSONObject)) {
                throw new ResponseWrongFormatException();
            } else {
                // optInt returns 0 when status is absent or not numeric, so a missing status is
                // reported the same as a status of 0.
                return ((JSONObject)data).optInt("status");
            }
        }
    }
}
