/*
 * Wraps one red-packet grab as a Callable: call() delegates to rushRedPacket(), which forwards the
 * room and packet ids to the repository's api and returns its result.
 */
package com.ss.android.ies.live.sdk.gift.mvp;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.gift.model.RushRedPacketResult;

import java.util.concurrent.Callable;

public class RushRedPacketTask implements Callable {
    public static ChangeQuickRedirect redirector;
    final GiftService repository;
    final long roomId;
    final long packetId;

    RushRedPacketTask(GiftService repository, long roomId, long packetId) {
        this.repository = repository;
        this.roomId = roomId;
        this.packetId = packetId;
    }

    @Override
    public Object call() throws Exception {
        return rushRedPacket();
    }

    public RushRedPacketResult rushRedPacket() throws Exception {
        // If a Robust patch is attached to redirector, PatchProxy runs it instead of the api call;
        // any exception from the api escapes through call().
        return PatchProxy.isSupport(new Object[0], this, redirector, false, 7816, new Class[0], RushRedPacketResult.class) ? (RushRedPacketResult) PatchProxy.accessDispatch(new Object[0], this, redirector, false, 7816, new Class[0], RushRedPacketResult.class) : repository.api.rushRedPacket(roomId, packetId);
    }
}
