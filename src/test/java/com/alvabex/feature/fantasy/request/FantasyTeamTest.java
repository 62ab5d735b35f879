/*
 * Runs a quiz team through the local server from start to finish. A captain logs in and creates a
 * team, a second player tries a wrong code and then the real one, and the team is confirmed first
 * by the non-captain, which must be refused, and then by the captain. Host adds POSTs carrying a
 * session cookie to the lobby test's GET host, and playAs switches the signed-in player by logging
 * in and replacing that session. All three callbacks push either their result or the error message
 * onto one shared list. answer() waits for the oldest entry and removes it, so each request must
 * be followed by exactly one answer() call to keep replies paired with their requests.
 */
package com.alvabex.feature.fantasy.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.model.TeamInfo;
import com.alvabex.feature.fantasy.request.callback.ResponseCallback;
import com.alvabex.feature.fantasy.request.callback.ShareResponseCallback;
import com.alvabex.feature.fantasy.request.callback.SimpleCallback;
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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A quiz team against the local game server: a captain creates it, a friend joins with its code,
 * the captain forms it; a code of no team is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FantasyTeamTest {
    private LocalServer server;
    private String before;
    private final Host host = new Host();
    /**
     * The outcomes queue, in arrival order: a TeamInfo, an error message string, or the word
     * "formed" from a successful confirmation.
     */
    private final List<Object> got = new ArrayList<>();

    /** The host's requests, sent as the signed-in player (session cookie). */
    static class Host extends FantasyLobbyTest.HttpHost {
        /**
         * volatile so that a request running on another thread sees the latest value written by
         * playAs; before any login the cookie is sent with an empty value.
         */
        volatile String session = "";

        @Override
        public byte[] postBytes(String url, byte[] postData, Map<String, String> headers) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(NetworkUtils.filterUrl(url)).openConnection();
                // With output enabled on a connection whose method is still the default GET,
                // HttpURLConnection sends the request as a POST with a body.
                c.setDoOutput(true);
                c.setRequestProperty("Cookie", "sessionid=" + session);
                // The body is written and its stream closed before getInputStream, which sends the
                // request and waits for the response.
                try (OutputStream out = c.getOutputStream()) {
                    out.write(postData);
                }
                try (InputStream in = c.getInputStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    return bytes.toByteArray();
                }
            } catch (Exception e) {
                // Failures give an empty body, as on the GET path in the superclass.
                return new byte[0];
            }
        }
    }

    private final ResponseCallback created = new ResponseCallback() {
        public void onResponse(TeamInfo team) { got.add(team); }
        public void onError(int code, String msg) { got.add(msg); }
    };
    private final ShareResponseCallback joined = new ShareResponseCallback() {
        public void onResponse(TeamInfo team) { got.add(team); }
        public void onError(int code, String msg) { got.add(msg); }
    };
    private final SimpleCallback confirmed = new SimpleCallback() {
        public void onSuccess() { got.add("formed"); }
        public void onError(int code, String msg) { got.add(msg); }
    };

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        FantasyHost.init(RuntimeEnvironment.getApplication(), host, null);
        FantasyLiveManager.getInstance().enterActivity(1);
    }

    @After
    public void tearDown() {
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    /**
     * Logs in through NetworkUtils.executePost and stores data.session_key on the host, so every
     * later POST is made as this player until the next call.
     */
    private void playAs(String mobile, String password) throws Exception {
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", mobile), new BasicNameValuePair("password", password))));
        host.session = login.getJSONObject("data").getString("session_key");
    }

    /**
     * Waits at most about 20 s, draining the main looper each round, then removes the oldest
     * outcome; if none arrived, remove(0) throws IndexOutOfBoundsException.
     */
    private Object answer() throws Exception {
        for (int i = 0; i < 1000 && got.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.remove(0);
    }

    @Test
    public void aTeamIsCreatedJoinedByItsCodeAndFormed() throws Exception {
        FantasyLiveManager manager = FantasyLiveManager.getInstance();
        playAs("13800000001", "alice-pass");
        manager.createTeam("Quick wits", "", created);
        Object first = answer();
        // The message argument prints the actual outcome, such as an error string, when it is not
        // a TeamInfo.
        assertTrue(String.valueOf(first), first instanceof TeamInfo);
        TeamInfo team = (TeamInfo) first;
        assertEquals(101, team.captainId);
        assertEquals(TeamInfo.STATUS_WAITING, team.status);

        playAs("13800000002", "bob-pass");
        // the code typed in, without an invitation's team id
        manager.joinTeam(0, "000000".equals(team.teamCode) ? "1" : "000000", joined);
        // The refusal arrives through onError, and its message must mention that there is no such
        // team.
        assertTrue(String.valueOf(answer()).contains("no such team"));
        manager.joinTeam(0, team.teamCode, joined);
        Object second = answer();
        assertTrue(String.valueOf(second), second instanceof TeamInfo);
        TeamInfo withBob = (TeamInfo) second;
        // Two members: the captain who created the team and the player who has just joined.
        assertEquals(2, withBob.totalMemberCount);

        // only the captain forms it
        manager.confirmTeam(team.teamId, confirmed);
        // The session is still the second player's here, so confirming must fail with a message
        // that mentions the captain.
        assertTrue(String.valueOf(answer()).contains("captain"));
        // Switches the session back to the creator, whose confirmation must succeed.
        playAs("13800000001", "alice-pass");
        manager.confirmTeam(team.teamId, confirmed);
        assertEquals("formed", answer());
    }
}
