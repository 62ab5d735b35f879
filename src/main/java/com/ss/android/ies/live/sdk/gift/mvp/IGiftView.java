package com.ss.android.ies.live.sdk.gift.mvp;

import com.ss.android.ies.live.sdk.gift.model.Gift;
import com.ss.android.ies.live.sdk.gift.model.RushRedPacketResult;
import com.ss.android.ies.live.sdk.gift.model.SendGiftResult;
import com.ss.android.ies.live.sdk.gift.model.SendRedPacketResult;

import java.util.List;

/** What {@link GiftService} tells the gift panel. Balances are the wallet's diamonds after the call. */
public interface IGiftView {
    void onGiftsLoaded(List<Gift> gifts);

    void onSendGiftSuccess(int realBalance, SendGiftResult result);

    void onSendGiftFailure(Exception e);

    /** A doodle gift went out; the balance is what the wallet holds after it. */
    void reportTuyaGifts(int realBalance);

    /** A doodle gift failed. */
    void onSendError(Exception e);

    void onRedPacketSent(int balance, SendRedPacketResult result);

    void onRedPacketFailure(Exception e);

    void onRushRedPacketResult(int balance, RushRedPacketResult result);

    void onRushRedPacketFailure(Exception e);
}
