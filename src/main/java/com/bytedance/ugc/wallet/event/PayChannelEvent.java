package com.bytedance.ugc.wallet.event;

import com.bytedance.ugc.wallet.model.ChargeDeal;
import com.bytedance.ugc.wallet.pay.PayRequestChannel;

/**
 * The pay channel for a recharge item was chosen in the pay dialog. Posted on the EventBus.
 */
public class PayChannelEvent {
    public final ChargeDeal deal;
    public final PayRequestChannel channel;

    public PayChannelEvent(ChargeDeal deal, PayRequestChannel channel) {
        this.deal = deal;
        this.channel = channel;
    }
}
