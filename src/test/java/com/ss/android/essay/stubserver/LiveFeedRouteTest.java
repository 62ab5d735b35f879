/*
 * Checks the live channel through module_live's FeedApi against a LiveRoomSession, which this
 * class starts before each test and stops after it. Alice opens a room with the live SDK's
 * ChatRoomApi, and the feed then holds exactly that room. Once the room's status is set to 4, the
 * feed is empty.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ss.android.essay.basemodel.essay.api.FeedRequest;
import com.ss.android.essay.module_live.feed.model.FeedApi;
import com.ss.android.essay.module_live.feed.model.FeedResult;
import com.ss.android.essay.module_live.feed.model.LiveRef;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomApi;
import com.ss.android.ies.live.sdk.chatroom.model.Room;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live channel's request (module_live FeedApi, /feed/?type=live) lists the rooms live now, and not the ended ones. */
@RunWith(RobolectricTestRunner.class)
public class LiveFeedRouteTest {
    private final LiveRoomSession session = new LiveRoomSession();

    @Before
    public void setUp() throws Exception {
        session.start();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    private static FeedResult fetch() throws Exception {
        // Asks for the "live" feed with count 20 and -1 in both trailing long arguments; the
        // FeedRequest arguments are passed as they stand.
        return FeedApi.fetchFeed(new FeedRequest(1, false, 20, 0, 0, -1L, -1L, 20, false), "live", 20, -1L, -1L);
    }

    @Test
    public void theLiveChannelListsTheOpenRoomsOnly() throws Exception {
        session.signIn("13800000001", "alice-pass");
        // Alice is user 101, the owner checked below.
        Room opened = ChatRoomApi.createRoom("Jokes live", false, "", 0);

        FeedResult live = fetch();
        assertEquals(1, live.getItems().size());
        LiveRef ref = (LiveRef) live.getItems().get(0);
        // The single item is a LiveRef of type 1 wrapping the room just opened.
        assertEquals(1, ref.getType());
        assertEquals(opened.getId(), ref.getRoom().getId());
        assertEquals("Jokes live", ref.getRoom().getTitle());
        assertEquals(101, ref.getRoom().getOwner().getId());
        // One room is all there is, so no further page is offered.
        assertFalse(live.getExtra().isHasMore());

        // Status 4 ends the room, which takes it off the live list.
        ChatRoomApi.updateRoomStatus(opened.getId(), opened.getStreamId(), 4, 0);
        assertEquals(0, fetch().getItems().size());
    }
}
