package com.bytedance.ugc.wallet.event;

/**
 * The wallet's balance or accounts changed. Posted on the EventBus.
 */
public class WalletChangedEvent {
}
