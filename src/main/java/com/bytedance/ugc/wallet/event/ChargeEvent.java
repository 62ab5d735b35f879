package com.bytedance.ugc.wallet.event;

import com.bytedance.ugc.wallet.model.ChargeDeal;
import com.bytedance.ugc.wallet.pay.PayRequestChannel;

/**
 * A recharge was confirmed with its item and pay channel. Posted on the EventBus.
 */
public class ChargeEvent {
    public final ChargeDeal deal;
    public final PayRequestChannel channel;

    public ChargeEvent(ChargeDeal deal, PayRequestChannel channel) {
        this.deal = deal;
        this.channel = channel;
    }
}
