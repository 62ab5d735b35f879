/*
 * Exercises live rooms through ChatRoomApi calls that run synchronously and throw
 * ApiServerException on refusal. They run against a local server that LiveRoomSession starts fresh
 * for each test and stops afterwards. A test plays the anchor and the viewers in turn by calling
 * signIn with different numbers, because the server judges each call by whoever signed in last.
 * The tests cover creating, counting, pinging, following, push settings and ending a room. The
 * error codes the server sends back (400, 403, 404) are checked directly.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomApi;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.model.WatchUser;
import com.ss.android.ies.live.sdk.follow.FollowApi;
import com.ss.android.ies.live.sdk.follow.FollowPair;
import com.ss.android.ies.live.sdk.profile.PushSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Live rooms through the SDK's ChatRoomApi: an anchor opens a room, viewers enter and leave it
 * (the room counts them), and once the anchor ends it nobody gets in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomRouteTest {
    private final LiveRoomSession session = new LiveRoomSession();

    @Before
    public void setUp() throws Exception {
        session.start();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Returns the server's error code when entry is refused and fails the test if the viewer gets
     * in. The return 0 after fail is never reached.
     */
    private static int refusal(long roomId) throws Exception {
        try {
            ChatRoomApi.enterRoom(roomId);
        } catch (ApiServerException e) {
            return e.getErrorCode();
        }
        fail("the viewer got in");
        return 0;
    }

    @Test
    public void anOpenedRoomCountsItsViewersUntilTheAnchorEndsIt() throws Exception {
        session.signIn("13800000001", "alice-pass");
        // Signed in as user 101, so the new room's owner is 101.
        Room opened = ChatRoomApi.createRoom("Jokes live", false, "", 0);
        assertEquals(101, opened.getOwner().getId());
        // the broadcast screen pushes to the room's stream address
        assertTrue(opened.getStreamUrl().getRtmpPullUrl().endsWith("/live/" + opened.getStreamId()));
        // While the room is live, looking up user 101's live room finds it. After the room ends,
        // the same lookup answers 404.
        assertEquals(opened.getId(), ChatRoomApi.fetchUserLiveRoom(101).getId());

        session.signIn("13800000002", "bob-pass");
        ChatRoomApi.enterRoom(opened.getId());
        session.signIn("13800000003", "carol-pass");
        ChatRoomApi.enterRoom(opened.getId());
        // Users 102 and 103 have entered, so the count is 2; the anchor is not counted.
        assertEquals(2, ChatRoomApi.fetchRoom(opened.getId(), 0).getUserCount());
        // A page holding one of the two viewers: the first to enter (102) comes back, and hasMore
        // is set because 103 remains.
        WatchUser viewers = ChatRoomApi.fetchUsers(opened.getId(), 0, 1, true);
        assertEquals(1, viewers.getData().size());
        assertEquals(102, viewers.getData().get(0).getId());
        assertTrue(viewers.getExtra().isHasMore());
        // User 103 is signed in at this point, so it is 103 who leaves and the count drops from 2
        // to 1.
        ChatRoomApi.leaveRoom(opened.getId());
        assertEquals(1, ChatRoomApi.fetchRoom(opened.getId(), 0).getUserCount());

        session.signIn("13800000001", "alice-pass");
        // The anchor sets status 4. The room then reports status 4 and zero viewers, refuses entry
        // with 403 and is no longer found as user 101's live room.
        ChatRoomApi.updateRoomStatus(opened.getId(), opened.getStreamId(), 4, 0);
        Room ended = ChatRoomApi.fetchRoom(opened.getId(), 0);
        assertEquals(4, ended.getStatus());
        assertEquals(0, ended.getUserCount());
        assertEquals(403, refusal(opened.getId()));
        try {
            ChatRoomApi.fetchUserLiveRoom(101);
            fail("an ended room is still live");
        } catch (ApiServerException e) {
            assertEquals(404, e.getErrorCode());
        }
    }

    @Test
    public void aViewersPingOnTheRoomsStreamKeepsTheViewerCounted() throws Exception {
        session.signIn("13800000001", "alice-pass");
        Room opened = ChatRoomApi.createRoom("", false, "", 0);
        session.signIn("13800000002", "bob-pass");
        // User 102 never entered the room, yet a ping on the room's own stream counts them as a
        // viewer (count 1).
        ChatRoomApi.pingAudience(opened.getId(), opened.getStreamId(), false);
        assertEquals(1, ChatRoomApi.fetchRoom(opened.getId(), 0).getUserCount());
        try {
            // A stream id one higher than the room's is refused with 400, so a ping must name the
            // room's stream.
            ChatRoomApi.pingAudience(opened.getId(), opened.getStreamId() + 1, false);
            fail("a ping on another stream was taken");
        } catch (ApiServerException e) {
            assertEquals(400, e.getErrorCode());
        }
    }

    @Test
    public void theAnchorFollowedShowsSoInTheRoom() throws Exception {
        session.signIn("13800000001", "alice-pass");
        Room opened = ChatRoomApi.createRoom("", false, "", 0);
        session.signIn("13800000003", "carol-pass");
        // The follow status is seen from user 103's side: 0 before the follow and 1 after it, read
        // back through fetchRoom.
        assertEquals(0, ChatRoomApi.fetchRoom(opened.getId(), 0).getOwner().getFollowStatus());
        FollowPair pair = FollowApi.postFollow(101, "https://api.example/app/user/101/_follow/", "live");
        assertEquals(1, pair.getFollowStatus());
        assertEquals(1, ChatRoomApi.fetchRoom(opened.getId(), 0).getOwner().getFollowStatus());

        // Setting push status 1 and then 0 for user 101 flips isEnableRelativeLivePush on the
        // owner that fetchRoom returns.
        PushSettings.setUserPushStatus(101, 1);
        assertTrue(ChatRoomApi.fetchRoom(opened.getId(), 0).getOwner().isEnableRelativeLivePush());
        PushSettings.setUserPushStatus(101, 0);
        assertFalse(ChatRoomApi.fetchRoom(opened.getId(), 0).getOwner().isEnableRelativeLivePush());
    }

    @Test
    public void liveRemindersAreOnlyForFollowedUsers() throws Exception {
        // Each test gets a fresh server, so user 103 does not follow 101 here, and setting a
        // reminder is refused with 403.
        session.signIn("13800000003", "carol-pass");
        try {
            PushSettings.setUserPushStatus(101, 1);
            fail("a reminder was set for a user not followed");
        } catch (ApiServerException e) {
            assertEquals(403, e.getErrorCode());
        }
    }

    @Test
    public void onlyTheAnchorEndsTheRoom() throws Exception {
        session.signIn("13800000001", "alice-pass");
        Room opened = ChatRoomApi.createRoom("", false, "", 0);
        session.signIn("13800000002", "bob-pass");
        try {
            ChatRoomApi.updateRoomStatus(opened.getId(), opened.getStreamId(), 4, 0);
            fail("a viewer ended the room");
        } catch (ApiServerException e) {
            assertEquals(403, e.getErrorCode());
        }
        // The refused end leaves the room at status 2, the status a live room has in this test.
        assertEquals(2, ChatRoomApi.fetchRoom(opened.getId(), 0).getStatus());
    }

    @Test
    public void aRoomNeverOpenedIsNotFound() throws Exception {
        // No room with id 5 was ever created, so entry is refused with 404 rather than the 403 an
        // ended room gives.
        assertEquals(404, refusal(5));
    }
}
