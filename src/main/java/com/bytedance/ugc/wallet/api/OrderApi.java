/*
 * Fetches an OrderInfo for a deal id and an int pay type, or throws on failure.
 */
package com.bytedance.ugc.wallet.api;

import com.bytedance.ugc.wallet.model.OrderInfo;

public interface OrderApi {
    OrderInfo fetchOrder(long dealId, int payType) throws Exception;
}
