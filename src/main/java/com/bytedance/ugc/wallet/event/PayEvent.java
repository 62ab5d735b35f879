package com.bytedance.ugc.wallet.event;

import com.bytedance.ugc.wallet.model.ChargeDeal;
import com.bytedance.ugc.wallet.pay.PayRequestChannel;

/**
 * The pay dialog confirmed paying for a recharge item through a channel. Posted on the EventBus.
 */
public class PayEvent {
    public final ChargeDeal deal;
    public final PayRequestChannel channel;

    public PayEvent(ChargeDeal deal, PayRequestChannel channel) {
        this.deal = deal;
        this.channel = channel;
    }
}
