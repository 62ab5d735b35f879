/*
 * Fetches an AliPayAuthInfo with no arguments, and any failure is thrown.
 */
package com.bytedance.ugc.wallet.api;

import com.bytedance.ugc.wallet.model.AliPayAuthInfo;

public interface AliPayInfoApi {
    AliPayAuthInfo fetchAliPayAuthInfo() throws Exception;
}
