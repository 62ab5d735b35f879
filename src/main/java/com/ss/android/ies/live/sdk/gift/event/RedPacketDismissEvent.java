package com.ss.android.ies.live.sdk.gift.event;

/** Posted when the red packet dialog closed. */
public class RedPacketDismissEvent {
}
