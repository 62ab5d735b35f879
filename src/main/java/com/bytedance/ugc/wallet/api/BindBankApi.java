/*
 * Submits a BindBankInfo and returns the BindBankResult, or throws on failure.
 */
package com.bytedance.ugc.wallet.api;

import com.bytedance.ugc.wallet.model.BindBankInfo;
import com.bytedance.ugc.wallet.model.BindBankResult;

public interface BindBankApi {
    BindBankResult bindBank(BindBankInfo bindBankInfo) throws Exception;
}
