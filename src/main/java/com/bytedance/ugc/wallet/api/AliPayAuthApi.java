/*
 * Exchanges an auth code for an AliPayAuthResult, and failures surface as exceptions.
 */
package com.bytedance.ugc.wallet.api;

import com.bytedance.ugc.wallet.model.AliPayAuthResult;

public interface AliPayAuthApi {
    AliPayAuthResult authAliPay(String authCode) throws Exception;
}
