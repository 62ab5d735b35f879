package com.bytedance.ugc.wallet.event;

import com.bytedance.ugc.wallet.model.ChargeDeal;

/**
 * A recharge item was picked in the list. Posted on the EventBus.
 */
public class ChargeDealEvent {
    public final ChargeDeal deal;

    public ChargeDealEvent(ChargeDeal deal) {
        this.deal = deal;
    }
}
