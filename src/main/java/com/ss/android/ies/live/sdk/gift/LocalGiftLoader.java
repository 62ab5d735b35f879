package com.ss.android.ies.live.sdk.gift;

/**
 * Loads the gift list kept from the last fetch, so gifts show before the network answers: the
 * gift manager reads its cached list when it is first made.
 */
public class LocalGiftLoader {
    public static void load() {
        GiftManager.getInstance();
    }
}
