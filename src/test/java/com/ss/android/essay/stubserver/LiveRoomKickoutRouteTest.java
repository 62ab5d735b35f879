/*
 * Checks kicking out and silencing against a LiveRoomSession; before each test Alice, user 101, is
 * signed in and anchors a fresh room. The tests switch the signed-in user with session.signIn
 * before each user's calls. A kick-out is checked by the room's user count, the anchor's kick-out
 * list and a refused re-entry. Silencing is checked by who may do it and by the room's silence
 * list.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomApi;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.kickout.api.KickoutApi;
import com.ss.android.ies.live.sdk.kickout.model.KickoutResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Kicking out and silencing through the SDK's KickoutApi and ChatRoomApi: a kicked-out user is
 * put out of the anchor's room and kept out; silencing is for the anchor and the admins.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomKickoutRouteTest {
    private final LiveRoomSession session = new LiveRoomSession();
    private Room room;

    @Before
    public void setUp() throws Exception {
        session.start();
        session.signIn("13800000001", "alice-pass");
        room = ChatRoomApi.createRoom("", false, "", 0);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void aKickedOutUserIsPutOutAndKeptOutUntilLetBack() throws Exception {
        session.signIn("13800000002", "bob-pass");
        // Bob enters first, so the kick-out has someone to put out.
        ChatRoomApi.enterRoom(room.getId());
        session.signIn("13800000001", "alice-pass");
        // Alice, the anchor, blocks Bob, which drops him from the room, so the user count falls to
        // 0.
        KickoutApi.sendBlockRequest(true, 102);
        assertEquals(0, ChatRoomApi.fetchRoom(room.getId(), 0).getUserCount());
        // The kick-out list is asked for by the anchor's user id, 101.
        KickoutResult kicked = KickoutApi.fetchKickoutList(101, "activity_kick_out", 0, 20);
        assertEquals(1, kicked.getUsers().size());
        assertEquals(102, kicked.getUsers().get(0).getId());

        session.signIn("13800000002", "bob-pass");
        try {
            // While blocked, Bob's re-entry fails with 403.
            ChatRoomApi.enterRoom(room.getId());
            fail("a kicked-out user got in");
        } catch (ApiServerException e) {
            assertEquals(403, e.getErrorCode());
        }
        session.signIn("13800000001", "alice-pass");
        // Unblocking lets Bob back in, and the count returns to 1.
        KickoutApi.sendBlockRequest(false, 102);
        session.signIn("13800000002", "bob-pass");
        ChatRoomApi.enterRoom(room.getId());
        assertEquals(1, ChatRoomApi.fetchRoom(room.getId(), 0).getUserCount());
    }

    @Test
    public void anAdminSilencesAndAViewerMayNot() throws Exception {
        session.signIn("13800000003", "carol-pass");
        try {
            // Carol is a plain viewer, so she may not silence.
            ChatRoomApi.setSilenced(true, room.getId(), 102);
            fail("a viewer silenced someone");
        } catch (ApiServerException e) {
            assertEquals(403, e.getErrorCode());
        }
        session.signIn("13800000001", "alice-pass");
        // The anchor makes Carol an admin, after which the same call succeeds.
        com.ss.android.ies.live.sdk.admin.api.AdminApi.requestSetAdmin(true, 103);
        session.signIn("13800000003", "carol-pass");
        ChatRoomApi.setSilenced(true, room.getId(), 102);
        // Unlike the kick-out list, the silence list is asked for by room id.
        KickoutResult silenced = KickoutApi.fetchKickoutList(room.getId(), "activity_silence", 0, 20);
        assertEquals(102, silenced.getUsers().get(0).getId());
        ChatRoomApi.setSilenced(false, room.getId(), 102);
        // Unsilencing empties the list again.
        assertEquals(0, KickoutApi.fetchKickoutList(room.getId(), "activity_silence", 0, 20).getUsers().size());
    }
}
