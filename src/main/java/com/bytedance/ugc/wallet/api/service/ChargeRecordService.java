package com.bytedance.ugc.wallet.api.service;

/**
 * Where the recharge screen's records come from; the records themselves are fetched through
 * ChargeRecordApi.
 */
public interface ChargeRecordService {
}
