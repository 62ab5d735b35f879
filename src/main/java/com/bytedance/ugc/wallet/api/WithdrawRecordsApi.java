/*
 * Fetches a WithdrawRecordList starting at a long cursor, or throws on failure.
 */
package com.bytedance.ugc.wallet.api;

import com.bytedance.ugc.wallet.model.WithdrawRecordList;

public interface WithdrawRecordsApi {
    WithdrawRecordList fetchWithdrawRecords(long cursor) throws Exception;
}
