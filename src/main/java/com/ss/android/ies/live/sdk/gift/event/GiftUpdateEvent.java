package com.ss.android.ies.live.sdk.gift.event;

/** Posted once a new gift resource package is downloaded, checked, unpacked and loaded. */
public class GiftUpdateEvent {
}
