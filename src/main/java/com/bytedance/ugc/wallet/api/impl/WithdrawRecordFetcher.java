/*
 * Loads one page of withdrawal records. It builds the URL from an optional max_time cursor and
 * hands the response to WithdrawRecordParser, which returns the records plus a has-more flag.
 */
package com.bytedance.ugc.wallet.api.impl;

import com.bytedance.ies.api.ApiClient;
import com.bytedance.ugc.wallet.api.WithdrawRecordsApi;
import com.bytedance.ugc.wallet.model.WithdrawRecordList;

/**
 * 获取我的提现记录
 */

public class WithdrawRecordFetcher implements WithdrawRecordsApi {

    private static final String WITHDRAW_RECORDS_URL = "https://api.example/video/draw_order/";

    @Override
    public WithdrawRecordList fetchWithdrawRecords(long maxTime) throws Exception {
        String url;
        // Only a positive maxTime adds the cursor. For example, 1500 gives the base URL plus
        // "?max_time=1500", while 0 or a negative value requests the base URL with no cursor.
        if (maxTime > 0) {
            url = WITHDRAW_RECORDS_URL + "?max_time=" + maxTime;
        } else {
            url = WITHDRAW_RECORDS_URL;
        }
        return ApiClient.fetch(url, new WithdrawRecordParser(this));
    }
}
