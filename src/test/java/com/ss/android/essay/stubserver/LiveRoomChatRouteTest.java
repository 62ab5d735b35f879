/*
 * Exercises a live room through the SDK's ChatRoomApi and GiftApiImpl against a LiveRoomSession:
 * chat and diggs read back by cursor, gifts, red packets, barrage lines, the room ranking, the
 * anchor's fan-ticket ranking and silencing. setUp starts the session and keeps its LocalServer
 * for direct access to the store's diamond balances. It then installs an SDK context with a stub
 * login helper, signs in Alice, user 101, and opens the room she anchors. Each test signs in as
 * whichever user acts before that user's calls.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bytedance.ies.api.ApiRequest;
import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomApi;
import com.ss.android.ies.live.sdk.chatroom.model.MessageList;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.model.UserRankResult;
import com.ss.android.ies.live.sdk.chatroom.model.message.ChatMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.DiggMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.GiftMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.RedPacketMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.ScreenMessage;
import com.ss.android.ies.live.sdk.gift.api.GiftApiImpl;
import com.ss.android.ugc.live.core.ui.ticket.model.TicketList;

import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/**
 * What is said and digged in a live room through the SDK's ChatRoomApi, read back by its message
 * poll after a cursor; a silenced user may not speak.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomChatRouteTest {
    private final LiveRoomSession session = new LiveRoomSession();
    private Room room;
    /**
     * Gives the tests the store, whose diamonds map they seed and check by user id.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = session.start();
        // the message poll names the SDK's current user: the SDK context is set as the app sets it
        // at start-up, its login bridge answering as for a viewer the SDK has not fetched yet
        LiveSDKContext.setInst(new LiveSDKContext(RuntimeEnvironment.getApplication(), "", 1));
        // The helper is installed only when the fresh context has none.
        if (LiveSDKContext.inst().getLoginHelper() == null) {
            // A dynamic proxy implements every method of LiveEventListener2 and answers by return
            // type: false for boolean, 0 for long and int, null otherwise.
            LiveSDKContext.inst().setLoginHelper((LiveEventListener2) Proxy.newProxyInstance(LiveEventListener2.class.getClassLoader(),
                    new Class<?>[]{LiveEventListener2.class}, (proxy, method, args) -> {
                        Class<?> type = method.getReturnType();
                        return type == boolean.class ? Boolean.FALSE : type == long.class ? 0L : type == int.class ? 0 : null;
                    }));
        }
        session.signIn("13800000001", "alice-pass");
        // Alice creates the room, so she is its anchor.
        room = ChatRoomApi.createRoom("", false, "", 0);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void saidAndDiggedReachThePollAfterItsCursor() throws Exception {
        session.signIn("13800000002", "bob-pass");
        assertEquals("hello", ChatRoomApi.sendMessage(room.getId(), "hello").getContent());
        // A digg of 3; the last argument, 120, is passed as it stands.
        ChatRoomApi.sendDigg(room.getId(), 3, 120);
        // A null cursor reads from the room's first message, oldest first.
        MessageList all = ChatRoomApi.fetchMessages(room.getId(), null);
        assertEquals(2, all.list.size());
        ChatMessage said = (ChatMessage) all.list.get(0);
        assertEquals("hello", said.getContent());
        assertEquals(102, said.getUserInfo().getId());
        assertEquals(3, ((DiggMessage) all.list.get(1)).getDiggCount());

        ChatRoomApi.sendMessage(room.getId(), "again");
        // The cursor from the first poll returns only what came after it.
        MessageList next = ChatRoomApi.fetchMessages(room.getId(), all.cursor);
        assertEquals(1, next.list.size());
        assertEquals("again", ((ChatMessage) next.list.get(0)).getContent());
    }

    @Test
    public void aGiftPaidForReachesTheAnchorInTheRoomAndTakesItsPrice() throws Exception {
        // Bob starts with 5 diamonds.
        server.store().diamonds.put(102L, 5L);
        session.signIn("13800000002", "bob-pass");
        // Gift 1 costs one diamond here: 5 - 1 leaves 4.
        assertEquals(4, new GiftApiImpl().sendGift(room.getId(), 1).getLeftDiamonds());
        GiftMessage given = (GiftMessage) ChatRoomApi.fetchMessages(room.getId(), null).list.get(0);
        assertEquals(1, given.getGiftId());
        // The gift goes to the room's anchor, Alice.
        assertEquals(101, given.getToUser().getId());
        assertEquals(Long.valueOf(4), server.store().diamonds.get(102L));
    }

    @Test
    public void theRoomsRankingPutsTheBiggestGiverFirst() throws Exception {
        server.store().diamonds.put(102L, 5L);
        // Carol, user 103, gets 100 diamonds, enough for gift 2 below.
        server.store().diamonds.put(103L, 100L);
        session.signIn("13800000002", "bob-pass");
        // Two gifts of 1 give Bob a score of 2.
        new GiftApiImpl().sendGift(room.getId(), 1);
        new GiftApiImpl().sendGift(room.getId(), 1);
        session.signIn("13800000003", "carol-pass");
        // Carol's gift 2 scores 100, which puts her first.
        new GiftApiImpl().sendGift(room.getId(), 2);
        // Bob signs back in so the ranking's self rank is his: second.
        session.signIn("13800000002", "bob-pass");
        UserRankResult rank = ChatRoomApi.fetchRankUsers(room.getId());
        assertEquals(2, rank.getItems().size());
        assertEquals(103, rank.getItems().get(0).getUser().getId());
        assertEquals(100, rank.getItems().get(0).getRoomScore());
        assertEquals(2, rank.getItems().get(1).getRoomScore());
        assertEquals("2", rank.getExtra().getSelfRank());
    }

    @Test
    public void aRedPacketIsGrabbedOnceEachUntilItsDiamondsAreGone() throws Exception {
        // Bob's 3 diamonds all go into a packet of 3.
        server.store().diamonds.put(102L, 3L);
        session.signIn("13800000002", "bob-pass");
        // The id the send returns is the packet id each grab uses.
        long packet = new GiftApiImpl().sendRedPacket(room.getId(), 3).getGiftId();
        RedPacketMessage shown = (RedPacketMessage) ChatRoomApi.fetchMessages(room.getId(), null).list.get(0);
        assertEquals(packet, shown.getRePacketId());
        assertEquals(3, shown.getDiamondCount());

        session.signIn("13800000003", "carol-pass");
        // Each grab here takes 1 of the packet's 3 diamonds.
        assertEquals(1, new GiftApiImpl().rushRedPacket(room.getId(), packet).getDiamondRushed());
        try {
            // A second grab by the same user is refused with 403.
            new GiftApiImpl().rushRedPacket(room.getId(), packet);
            fail("a red packet was grabbed twice by one user");
        } catch (ApiServerException e) {
            assertEquals(403, e.getErrorCode());
        }
        session.signIn("13800000001", "alice-pass");
        assertEquals(1, new GiftApiImpl().rushRedPacket(room.getId(), packet).getDiamondRushed());
        session.signIn("13800000002", "bob-pass");
        // Bob grabs from his own packet too and takes the third diamond: 3 - 3 + 1 leaves him 1.
        assertEquals(1, new GiftApiImpl().rushRedPacket(room.getId(), packet).getDiamondRushed());
        assertEquals(Long.valueOf(1), server.store().diamonds.get(102L));
    }

    @Test
    public void aBarrageLineCostsADiamondAndNeedsOne() throws Exception {
        // One diamond pays for exactly one barrage line.
        server.store().diamonds.put(102L, 1L);
        session.signIn("13800000002", "bob-pass");
        assertEquals(0, ChatRoomApi.sendBarrage("across", room.getId()).getLeftDiamond());
        ScreenMessage shown = (ScreenMessage) ChatRoomApi.fetchMessages(room.getId(), null).list.get(0);
        assertEquals("across", shown.getContent());
        try {
            // With 0 diamonds left, the second line is refused with 40001.
            ChatRoomApi.sendBarrage("again", room.getId());
            fail("a barrage line went out unpaid");
        } catch (ApiServerException e) {
            assertEquals(40001, e.getErrorCode());
        }
    }

    @Test
    public void theAnchorsFanTicketRankingCountsTheDiamondsGivenInGifts() throws Exception {
        // Carol starts with 101 diamonds, exactly the price of gift 1 plus gift 2, at 1 and 100.
        server.store().diamonds.put(103L, 101L);
        session.signIn("13800000003", "carol-pass");
        new GiftApiImpl().sendGift(room.getId(), 1);
        new GiftApiImpl().sendGift(room.getId(), 2);
        // Fetched with ApiRequest.getWrapped on the anchor's fan_ticket_rank path for user 101.
        TicketList fans = ApiRequest.getWrapped(
                "https://live-api.example/live/user/101/fan_ticket_rank/?offset=0&count=20", TicketList.class);
        assertEquals(1, fans.getTicketListInfos().size());
        assertEquals(103, fans.getTicketListInfos().get(0).getUser().getId());
        // The count is the diamonds spent on gifts: 1 + 100 = 101.
        assertEquals(101, fans.getTicketListInfos().get(0).getCount());
        assertEquals(1, fans.getTicketListInfos().get(0).getRank());
    }

    @Test
    public void aSilencedUserMayNotSpeak() throws Exception {
        // Alice, still signed in from setUp, silences Bob as the anchor.
        ChatRoomApi.setSilenced(true, room.getId(), 102);
        session.signIn("13800000002", "bob-pass");
        try {
            ChatRoomApi.sendMessage(room.getId(), "hello");
            fail("a silenced user spoke");
        } catch (ApiServerException e) {
            // A silenced user's message is refused with 403.
            assertEquals(403, e.getErrorCode());
        }
    }
}
