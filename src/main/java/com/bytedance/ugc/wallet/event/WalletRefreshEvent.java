package com.bytedance.ugc.wallet.event;

/**
 * The wallet info was loaded again from the server. Posted on the EventBus.
 */
public class WalletRefreshEvent {
}
