/*
 * Requests an unbind with no arguments and returns an UnBindAliPayResult, or throws.
 */
package com.bytedance.ugc.wallet.api;

import com.bytedance.ugc.wallet.model.UnBindAliPayResult;

public interface UnbindAliPayApi {
    UnBindAliPayResult unbindAliPay() throws Exception;
}
