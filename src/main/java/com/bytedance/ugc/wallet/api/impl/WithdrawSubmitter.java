/*
 * Submits a withdrawal request and parses the reply into a WithdrawResult. The amount and the
 * platform id are appended straight onto a fixed query string.
 */
package com.bytedance.ugc.wallet.api.impl;

import com.bytedance.ies.api.ApiClient;
import com.bytedance.ugc.wallet.api.WithdrawApi;
import com.bytedance.ugc.wallet.model.WithdrawResult;

/**
 * 提交提现请求
 */

public class WithdrawSubmitter implements WithdrawApi {

    private static final String SUBMIT_WITHDRAW_URL = "https://pay.example/community/wallet/draw_money/?money=";

    @Override
    public WithdrawResult withdraw(int amount, String id) throws Exception {
        // For an amount of 100 and an id of "x", the query ends in "money=100&draw_platform=x".
        // The id is appended as given.
        return ApiClient.fetchObject(SUBMIT_WITHDRAW_URL + amount + "&draw_platform=" + id, WithdrawResult.class);
    }
}
