/*
 * Converts a charge-record response into a ChargeRecordList. It expects data to be a JSON array of
 * records and extra to be a JSON object holding paging info. Both are re-serialized and mapped
 * through JsonConverter, and the paging object's hasMore flag is copied onto the list so callers
 * can tell whether another page exists.
 */
package com.bytedance.ugc.wallet.api.impl;

import com.bytedance.common.utility.Logger;
import com.bytedance.ies.api.ApiClient;
import com.bytedance.ies.api.JsonConverter;
import com.bytedance.ies.api.exceptions.local.ResponseWrongFormatException;
import com.bytedance.ugc.wallet.model.ChargeRecord;
import com.bytedance.ugc.wallet.model.ChargeRecordList;
import com.bytedance.ugc.wallet.sdk.manager.ChargeRecordPaging;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChargeRecordParser implements ApiClient.ResponseParser {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Package-private, so instances are only made inside this package, as ChargeRecordApi does for
     * each request.
     */
    ChargeRecordParser() {
    }

    /**
     * Delegates to the typed method; the raw interface type forces the Object return.
     */
    @Override
    public Object parseResponse(Object data, Object extra) throws Exception {
        return parseChargeRecords(data, extra);
    }

    public ChargeRecordList parseChargeRecords(Object data, Object extra) throws Exception {
        if (PatchProxy.isSupport(new Object[]{data, extra}, this, changeQuickRedirect, false, 9239, new Class[]{Object.class, Object.class}, ChargeRecordList.class)) {
            return (ChargeRecordList) PatchProxy.accessDispatch(new Object[]{data, extra}, this, changeQuickRedirect, false, 9239, new Class[]{Object.class, Object.class}, ChargeRecordList.class);
        } else {
            // Both shapes are checked before any parsing. Data that is not an array, or a null or
            // non-object extra, ends in ResponseWrongFormatException.
            if (!(data instanceof JSONArray)) {
                throw new ResponseWrongFormatException();
            } else if (!(extra instanceof JSONObject)) {
                throw new ResponseWrongFormatException();
            } else {
                // toString re-serializes the org.json values so that JsonConverter can map them
                // onto ChargeRecord and ChargeRecordPaging.
                List<ChargeRecord> list = JsonConverter.parseList(data.toString(), ChargeRecord.class);
                ChargeRecordPaging paging = JsonConverter.parseObject(extra.toString(), ChargeRecordPaging.class);
                ChargeRecordList chargeRecordList = new ChargeRecordList();
                chargeRecordList.setData(list);
                Logger.e("ChargeRecordNet", "HAS_MORE:"+paging.hasMore());
                chargeRecordList.setHasMore(paging.hasMore());
                return chargeRecordList;
            }
        }
    }
}
