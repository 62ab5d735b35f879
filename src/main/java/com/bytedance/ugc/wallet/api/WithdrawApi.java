/*
 * Requests a withdrawal of an int amount to an account string and returns a WithdrawResult.
 */
package com.bytedance.ugc.wallet.api;

import com.bytedance.ugc.wallet.model.WithdrawResult;

public interface WithdrawApi {
    WithdrawResult withdraw(int amount, String account) throws Exception;
}
