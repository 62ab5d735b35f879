/*
 * Converts a withdrawal-record response into a WithdrawRecordList. The data element must be a JSON
 * array of records and the paging element a JSON object. Both are re-serialized to strings and
 * parsed through JsonConverter.
 */
package com.bytedance.ugc.wallet.api.impl;

import com.bytedance.ies.api.ApiClient;
import com.bytedance.ies.api.JsonConverter;
import com.bytedance.ies.api.exceptions.local.ResponseWrongFormatException;
import com.bytedance.ugc.wallet.model.WithdrawRecord;
import com.bytedance.ugc.wallet.model.WithdrawRecordList;
import com.bytedance.ugc.wallet.sdk.manager.ChargeRecordPaging;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawRecordParser implements ApiClient.ResponseParser<WithdrawRecordList> {

    final WithdrawRecordFetcher fetcher;

    WithdrawRecordParser(WithdrawRecordFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public WithdrawRecordList parse(Object dataElement, Object pagingElement) throws Exception {
        // Delegates to parseRecordList.
        return parseRecordList(dataElement, pagingElement);
    }

    public WithdrawRecordList parseRecordList(Object dataElement, Object pagingElement) throws Exception {

        // Both shapes are checked before any parsing starts, so a bad response throws
        // ResponseWrongFormatException without producing a partial list.
        if (!(dataElement instanceof JSONArray)) {
            throw new ResponseWrongFormatException();
        }
        if (!(pagingElement instanceof JSONObject)) {
            throw new ResponseWrongFormatException();
        }

        // 整理为列表
        List<WithdrawRecord> records = JsonConverter.parseList(dataElement.toString(), WithdrawRecord.class);

        // 解析分页信息
        ChargeRecordPaging paging = JsonConverter.parseObject(pagingElement.toString(), ChargeRecordPaging.class);

        // Paging is read through ChargeRecordPaging. Only its hasMore value is copied into the
        // result, and the other paging fields are dropped here.
        WithdrawRecordList recordList = new WithdrawRecordList();
        recordList.setHasmore(paging.hasMore());
        recordList.setWithdrawRecords(records);

        return recordList;
    }
}
