/*
 * Checks a code string and returns an int result, and failures are thrown.
 */
package com.bytedance.ugc.wallet.api;

public interface VerifyCodeApi {
    int verifyCode(String code) throws Exception;
}
