/*
 * Checks a BindBankInfo, the same input type the bind call takes, and returns a CheckBankResult.
 */
package com.bytedance.ugc.wallet.api;

import com.bytedance.ugc.wallet.model.BindBankInfo;
import com.bytedance.ugc.wallet.model.CheckBankResult;

public interface CheckBankApi {
    CheckBankResult checkBank(BindBankInfo bindBankInfo) throws Exception;
}
