/*
 * Loads one page of charge records. It builds the order-list URL from a count and a max_time
 * value, logs it, and hands the response to ChargeRecordParser, which turns the record list and
 * the paging data into a ChargeRecordList.
 */
package com.bytedance.ugc.wallet.api.impl;

import com.bytedance.common.utility.Logger;
import com.bytedance.ies.api.ApiClient;
import com.bytedance.ugc.wallet.model.ChargeRecordList;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.UrlBuilder;

public class ChargeRecordApi {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static ChargeRecordList fetchChargeRecords(int count, long maxTime) throws Exception {
        if (PatchProxy.isSupport(new Object[]{new Integer(count), new Long(maxTime)}, null, changeQuickRedirect, true, 9235, new Class[]{int.class, long.class}, ChargeRecordList.class)) {
            return (ChargeRecordList) PatchProxy.accessDispatch(new Object[]{new Integer(count), new Long(maxTime)}, null, changeQuickRedirect, true, 9235, new Class[]{int.class, long.class}, ChargeRecordList.class);
        } else {
            // count and maxTime are added unchanged as the count and max_time query parameters on
            // this base URL.
            UrlBuilder builder = new UrlBuilder("https://live-api.example/live/wallet/_pay_order_list/");
            builder.addIntParam("count", count);
            builder.addLongParam("max_time", maxTime);

            String url = builder.toString();
            Logger.i("ChargeRecordNet", "充值记录请求地址：" + url);
            // The cast is needed because ChargeRecordParser implements the raw ResponseParser
            // type, so requestParsed yields a plain Object here.
            return (ChargeRecordList) ApiClient.requestParsed(url, new ChargeRecordParser());
        }
    }
}
