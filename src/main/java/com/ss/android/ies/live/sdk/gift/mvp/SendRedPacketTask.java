/*
 * Sends a red packet to a room as a Callable task; call() delegates to sendRedPacket(), which
 * hands only the packet's id, not the whole RedPacket, to the repository's api.
 */
package com.ss.android.ies.live.sdk.gift.mvp;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.gift.model.RedPacket;
import com.ss.android.ies.live.sdk.gift.model.SendRedPacketResult;

import java.util.concurrent.Callable;

public class SendRedPacketTask implements Callable {
    public static ChangeQuickRedirect redirector;
    final GiftService repository;
    final long roomId;
    final RedPacket packet;

    SendRedPacketTask(GiftService repository, long roomId, RedPacket packet) {
        this.repository = repository;
        this.roomId = roomId;
        this.packet = packet;
    }

    @Override
    public Object call() throws Exception {
        return sendRedPacket();
    }

    public SendRedPacketResult sendRedPacket() throws Exception {
        // packet is read only when the task runs, through getId(), so it must be non-null by then
        // or a NullPointerException escapes call(), as do api failures.
        return PatchProxy.isSupport(new Object[0], this, redirector, false, 7822, new Class[0], SendRedPacketResult.class) ? (SendRedPacketResult) PatchProxy.accessDispatch(new Object[0], this, redirector, false, 7822, new Class[0], SendRedPacketResult.class) : repository.api.sendRedPacket(roomId, packet.getId());
    }
}
