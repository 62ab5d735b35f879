package com.ss.android.ies.live.sdk.gift.api.contract;

import com.ss.android.ies.live.sdk.gift.model.RushRedPacketResult;
import com.ss.android.ies.live.sdk.gift.model.SendGiftResult;
import com.ss.android.ies.live.sdk.gift.model.SendRedPacketResult;

/** The live server's gift calls: send a gift (to the anchor or a user), a drawn gift, red packets. */
public interface GiftApi {
    SendGiftResult sendGift(long roomId, long giftId) throws Exception;

    SendGiftResult sendGiftToUser(long roomId, long giftId, long toUserId) throws Exception;

    SendRedPacketResult sendRedPacket(long roomId, long amount) throws Exception;

    RushRedPacketResult rushRedPacket(long roomId, long redPacketId) throws Exception;

    SendGiftResult sendComposedGift(long roomId, String giftSymbol) throws Exception;

    SendGiftResult sendComposedGiftToUser(long roomId, String giftSymbol, long toUserId) throws Exception;

    /** The same send, given up with a TimeoutException when the server takes longer than timeoutMs. */
    SendGiftResult sendGift(long roomId, long giftId, int timeoutMs) throws Exception;

    /** A doodle gift: its drawing as JSON ({"points": [{"x", "y", "gift_id"} ...]}). */
    SendGiftResult sendGift(long roomId, String doodleJson) throws Exception;

    SendGiftResult sendGift(long roomId, String doodleJson, int timeoutMs) throws Exception;
}
