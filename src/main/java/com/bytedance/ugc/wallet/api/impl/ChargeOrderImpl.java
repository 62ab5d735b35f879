package com.bytedance.ugc.wallet.api.impl;

import com.bytedance.ugc.wallet.api.service.ChargeRecordService;

/**
 * The recharge records source that the diamond screen hands the recharge presenter.
 */
public class ChargeOrderImpl implements ChargeRecordService {
}
