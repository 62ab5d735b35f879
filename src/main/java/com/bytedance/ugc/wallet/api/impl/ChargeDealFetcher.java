/*
 * Fetches the list of charge deals from a fixed endpoint whose query selects type 1. The whole
 * response data is turned into ChargeDeal objects by ApiClient.fetchList, so nothing is parsed
 * here.
 */
package com.bytedance.ugc.wallet.api.impl;

import com.bytedance.ies.api.ApiClient;
import com.bytedance.ugc.wallet.api.ChargeDealsApi;
import com.bytedance.ugc.wallet.model.ChargeDeal;

import java.util.List;

/**
 * 获取充值项列表
 */

public class ChargeDealFetcher implements ChargeDealsApi {

    private static final String CHARGE_DEAL_URL = "https://api.example/video/diamond/?type=1";

    @Override
    public List<ChargeDeal> fetchChargeDeals() throws Exception {
        // Any network or parse failure from ApiClient propagates as the declared Exception, not as
        // an empty list.
        return ApiClient.fetchList(CHARGE_DEAL_URL, ChargeDeal.class);
    }
}
