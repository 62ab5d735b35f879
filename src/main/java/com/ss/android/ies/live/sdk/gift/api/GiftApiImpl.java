/*
 * Implements the gift API calls: sending gifts, composed gifts and doodles, and sending or rushing
 * red packets. Each call builds a URL and runs it through ApiClient, which returns the typed
 * result and makes the caller wait for it. Ids in the path pick the item, and the room id goes
 * either in the query string or in a form parameter. The overloads that take timeoutMs run the
 * untimed call on their own thread and stop waiting after that many milliseconds.
 */
package com.ss.android.ies.live.sdk.gift.api;

import com.bytedance.ies.api.ApiClient;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.http.legacy.params.HttpParam;
import com.ss.android.ies.live.sdk.gift.api.contract.GiftApi;
import com.ss.android.ies.live.sdk.gift.model.RushRedPacketResult;
import com.ss.android.ies.live.sdk.gift.model.SendGiftResult;
import com.ss.android.ies.live.sdk.gift.model.SendRedPacketResult;

import java.util.ArrayList;
import java.util.List;

public class GiftApiImpl implements GiftApi {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public SendGiftResult sendGift(long roomId, long giftId) throws Exception {
        // When PatchProxy reports a replacement for this method through the static
        // changeQuickRedirect, the call and its result go there and the body below is skipped. The
        // other methods here that have the same check work the same way.
        if (PatchProxy.isSupport(new Object[]{Long.valueOf(roomId), Long.valueOf(giftId)}, this, changeQuickRedirect, false, 7846, new Class[]{Long.TYPE, Long.TYPE}, SendGiftResult.class)) {
            return (SendGiftResult) PatchProxy.accessDispatch(new Object[]{Long.valueOf(roomId), Long.valueOf(giftId)}, this, changeQuickRedirect, false, 7846, new Class[]{Long.TYPE, Long.TYPE}, SendGiftResult.class);
        }
        // Passing 0 as toUserId means no recipient: the check below adds to_user_id only when the
        // value is greater than 0.
        return sendGiftToUser(roomId, giftId, 0);
    }

    @Override
    public SendGiftResult sendGiftToUser(long roomId, long giftId, long toUserId) throws Exception {
        if (PatchProxy.isSupport(new Object[]{Long.valueOf(roomId), Long.valueOf(giftId), Long.valueOf(toUserId)}, this, changeQuickRedirect, false, 7847, new Class[]{Long.TYPE, Long.TYPE, Long.TYPE}, SendGiftResult.class)) {
            return (SendGiftResult) PatchProxy.accessDispatch(new Object[]{Long.valueOf(roomId), Long.valueOf(giftId), Long.valueOf(toUserId)}, this, changeQuickRedirect, false, 7847, new Class[]{Long.TYPE, Long.TYPE, Long.TYPE}, SendGiftResult.class);
        }
        // Example: giftId 5, roomId 7 and toUserId 9 give the path
        // /live/gift/5/_send/?room_id=7&to_user_id=9. With toUserId 0 the path ends at room_id=7.
        StringBuilder url = new StringBuilder("https://live.example/live/gift/" + giftId + "/");
        url.append("_send/?");
        url.append("room_id=").append(roomId);
        if (toUserId > 0) {
            url.append("&to_user_id=").append(toUserId);
        }

        // There are no form parameters here; the whole request is in the URL.
        return ApiClient.executeForClass(url.toString(), SendGiftResult.class);
    }

    @Override
    public SendRedPacketResult sendRedPacket(long roomId, long amount) throws Exception {
        if (PatchProxy.isSupport(new Object[]{Long.valueOf(roomId), Long.valueOf(amount)}, this, changeQuickRedirect, false, 7848, new Class[]{Long.TYPE, Long.TYPE}, SendRedPacketResult.class)) {
            return (SendRedPacketResult) PatchProxy.accessDispatch(new Object[]{Long.valueOf(roomId), Long.valueOf(amount)}, this, changeQuickRedirect, false, 7848, new Class[]{Long.TYPE, Long.TYPE}, SendRedPacketResult.class);
        }
        // The amount is a path segment, and the room id goes as a form parameter rather than in
        // the query. Example: amount 100 and room 7 give /live/luckymoney/100/_send/ with
        // room_id=7.
        StringBuilder url = new StringBuilder("https://live.example/live/luckymoney/" + amount + "/");
        url.append("_send/");
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("room_id", roomId + ""));
        return ApiClient.executeForClass(url.toString(), params, SendRedPacketResult.class);
    }

    @Override
    public RushRedPacketResult rushRedPacket(long roomId, long redPacketId) throws Exception {
        if (PatchProxy.isSupport(new Object[]{Long.valueOf(roomId), Long.valueOf(redPacketId)}, this, changeQuickRedirect, false, 7849, new Class[]{Long.TYPE, Long.TYPE}, RushRedPacketResult.class)) {
            return (RushRedPacketResult) PatchProxy.accessDispatch(new Object[]{Long.valueOf(roomId), Long.valueOf(redPacketId)}, this, changeQuickRedirect, false, 7849, new Class[]{Long.TYPE, Long.TYPE}, RushRedPacketResult.class);
        }
        // The red packet id chooses which packet to rush. The room id again goes as a form
        // parameter.
        StringBuilder url = new StringBuilder("https://live.example/live/luckymoney/" + redPacketId + "/");
        url.append("_rush/");
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("room_id", roomId + ""));
        return ApiClient.executeForClass(url.toString(), params, RushRedPacketResult.class);
    }

    @Override
    public SendGiftResult sendComposedGift(long roomId, String giftSymbol) throws Exception {
        if (PatchProxy.isSupport(new Object[]{Long.valueOf(roomId), giftSymbol}, this, changeQuickRedirect, false, 7850, new Class[]{Long.TYPE, String.class}, SendGiftResult.class)) {
            return (SendGiftResult) PatchProxy.accessDispatch(new Object[]{Long.valueOf(roomId), giftSymbol}, this, changeQuickRedirect, false, 7850, new Class[]{Long.TYPE, String.class}, SendGiftResult.class);
        }
        // Delegates with toUserId 0, so no recipient parameter is sent.
        return sendComposedGiftToUser(roomId, giftSymbol, 0);
    }

    @Override
    public SendGiftResult sendComposedGiftToUser(long roomId, String giftSymbol, long toUserId) throws Exception {
        if (PatchProxy.isSupport(new Object[]{Long.valueOf(roomId), giftSymbol, Long.valueOf(toUserId)}, this, changeQuickRedirect, false, 7851, new Class[]{Long.TYPE, String.class, Long.TYPE}, SendGiftResult.class)) {
            return (SendGiftResult) PatchProxy.accessDispatch(new Object[]{Long.valueOf(roomId), giftSymbol, Long.valueOf(toUserId)}, this, changeQuickRedirect, false, 7851, new Class[]{Long.TYPE, String.class, Long.TYPE}, SendGiftResult.class);
        }
        // The gift segment here is fixed, not taken from an argument. Room and recipient go in the
        // query string as in sendGiftToUser.
        StringBuilder url = new StringBuilder("https://live.example/live/gift/998/");
        url.append("_send/?");
        url.append("room_id=").append(roomId);
        if (toUserId > 0) {
            url.append("&to_user_id=").append(toUserId);
        }

        List<HttpParam> params = new ArrayList<>();
        // The composed gift's symbol is sent as the compose form parameter, unchanged.
        params.add(new HttpParam("compose", giftSymbol));

        return ApiClient.executeForClass(url.toString(), params, SendGiftResult.class);
    }

    @Override
    public SendGiftResult sendGift(final long roomId, final long giftId, int timeoutMs) throws Exception {
        return withTimeout(new java.util.concurrent.Callable<SendGiftResult>() {
            @Override
            public SendGiftResult call() throws Exception {
                // Calls the two-argument sendGift, so its PatchProxy check still applies when the
                // call runs on the worker thread.
                return sendGift(roomId, giftId);
            }
        }, timeoutMs);
    }

    /**
     * The drawing goes in the doodle parameter to the doodle gift's send path; room_id stays in
     * the query string as for the other sends.
     */
    @Override
    public SendGiftResult sendGift(long roomId, String doodleJson) throws Exception {
        // The doodle overloads have no PatchProxy check, so their bodies always run.
        StringBuilder url = new StringBuilder("https://live.example/live/gift/doodle/");
        url.append("_send/?");
        url.append("room_id=").append(roomId);
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("doodle", doodleJson));
        return ApiClient.executeForClass(url.toString(), params, SendGiftResult.class);
    }

    @Override
    public SendGiftResult sendGift(final long roomId, final String doodleJson, int timeoutMs) throws Exception {
        return withTimeout(new java.util.concurrent.Callable<SendGiftResult>() {
            @Override
            public SendGiftResult call() throws Exception {
                // Calls the untimed doodle send, so both doodle overloads build the same request.
                return sendGift(roomId, doodleJson);
            }
        }, timeoutMs);
    }

    /**
     * Each call creates a new single-thread executor and waits on the submitted task's Future. If
     * the task is not done within timeoutMs, get throws TimeoutException. If the waiting thread is
     * interrupted, get throws InterruptedException. Both reach the caller.
     */
    private static <T> T withTimeout(java.util.concurrent.Callable<T> call, int timeoutMs) throws Exception {
        java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            // A timeoutMs of zero or less does not wait, so the call fails with TimeoutException
            // unless the task has already finished.
            return executor.submit(call).get(timeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            // Unwraps the task's failure so callers see the same exception the untimed call would
            // throw. A cause that is an Error, not an Exception, stays wrapped in the
            // ExecutionException.
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        } finally {
            // Runs on every path. It interrupts a task that is still running, for example after a
            // timeout, and stops the executor so its thread is not kept. The interrupt only asks
            // the request to stop.
            executor.shutdownNow();
        }
    }
}
