package com.bytedance.ugc.wallet.pay;

/**
 * The channels a recharge can be paid through; TEST is the sandbox channel.
 */
public enum PayRequestChannel {
    WX,
    ALIPAY,
    TEST
}
