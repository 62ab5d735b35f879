/*
 * Checks that a chat line posted through the manager is among the lines returned by the room's
 * comment poll on the local server. setUp starts the server, redirects the server property to it,
 * installs the session-carrying host from FantasyTeamTest, registers a listener for onStateChanged
 * results, enters activity 1, and logs in, storing the returned session key on the host. Setup
 * must run in that order, so the post is sent as the logged-in player. The test posts, waits for
 * the first state result, then reads the poll endpoint directly with the host's GET and parses the
 * body as a protobuf response.
 */
package com.alvabex.feature.fantasy.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvabex.feature.fantasy.base.FantasyView;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.model.CommentBrowResult;
import com.alvabex.feature.fantasy.model.CommentResult;
import com.alvabex.feature.fantasy.pb.CommentV1Brow;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The quiz room's chat on the local game server: a line a player posts is among those the room polls. */
@RunWith(RobolectricTestRunner.class)
public class FantasyRoomChatTest {
    private LocalServer server;
    private String before;
    private final FantasyTeamTest.Host host = new FantasyTeamTest.Host();
    /**
     * Each CommentResult the room listener receives; the test checks the first one for an error.
     */
    private final List<CommentResult> posted = new ArrayList<>();
    private final FantasyView room = new FantasyView.FantasyViewAdapter() {
        @Override
        public void onStateChanged(CommentResult state) {
            posted.add(state);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        FantasyHost.init(RuntimeEnvironment.getApplication(), host, null);
        FantasyLiveManager.getInstance().addListener(room);
        FantasyLiveManager.getInstance().enterActivity(1);
        // The login response is JSON whose data.session_key becomes the cookie value the host
        // sends with later POSTs.
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-pass"))));
        host.session = login.getJSONObject("data").getString("session_key");
    }

    @After
    public void tearDown() {
        FantasyLiveManager.getInstance().removeListener(room);
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    @Test
    public void aPostedLineIsInTheRoomsChat() throws Exception {
        FantasyLiveManager.getInstance().postComment("Good luck everyone", "Alice", "https://cdn.example/a.png");
        // Waits at most 1000 rounds of 20 ms, about 20 s, draining the main looper each time; it
        // stops as soon as the first result arrives.
        for (int i = 0; i < 1000 && posted.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If no result arrived within the wait, get(0) throws IndexOutOfBoundsException rather
        // than failing an assertion.
        assertFalse(posted.get(0).hasError());

        // what the room's poll reads
        byte[] bytes = host.requestBytes("https://cdn.example/cdn/h/1/comment/brow/1", null);
        CommentBrowResult chat = new CommentBrowResult();
        chat.fromResponse(CommentV1Brow.comment_v1_brow_response.parseFrom(bytes));
        assertTrue(chat.isSuccess);
        // Exactly one line is expected, with the posted text unchanged.
        assertEquals(1, chat.commentList.size());
        assertEquals("Good luck everyone", chat.commentList.get(0).content);
    }
}
