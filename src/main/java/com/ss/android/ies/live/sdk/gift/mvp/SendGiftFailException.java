package com.ss.android.ies.live.sdk.gift.mvp;

/** The server answered a gift send without success (the wallet could not pay for it). */
public class SendGiftFailException extends Exception {
    public SendGiftFailException(String message) {
        super(message);
    }
}
