package com.bytedance.ugc.wallet.api.service;

/**
 * Asks the wallet server how an order stands; the answer is its charge status code.
 */
public interface ChargeStatusService {
    int queryChargeStatus(String orderId) throws Exception;
}
