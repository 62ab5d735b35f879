/*
 * Fetches the list of ChargeDeal entries, and errors propagate as exceptions.
 */
package com.bytedance.ugc.wallet.api;

import com.bytedance.ugc.wallet.model.ChargeDeal;

import java.util.List;

public interface ChargeDealsApi {
    List<ChargeDeal> fetchChargeDeals() throws Exception;
}
