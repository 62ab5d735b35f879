/*
 * Reads the game remind with NetworkUtils.executeGet from a LocalServer and checks that the coming
 * quiz round is reminded with its id, title and duration. The test then moves the round's start
 * into the past in the server's Store and checks that the remind no longer has remind_id. remind()
 * asserts a success message and returns the data object.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ss.android.common.util.NetworkUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game entry's remind as GameRemindManager asks for it (that caller is not in the build yet):
 * the coming quiz round is reminded under its activity id, and nothing once the round is over.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRemindRouteTest {
    private LocalServer server;
    private String before;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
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

    private static JSONObject remind() throws Exception {
        JSONObject json = new JSONObject(NetworkUtils.executeGet(20480, "https://api.example/neihan/game/remind/"));
        assertEquals("success", json.getString("message"));
        return json.getJSONObject("data");
    }

    @Test
    public void theComingRoundIsRemindedUntilItIsOver() throws Exception {
        JSONObject data = remind();
        assertEquals(1, data.getLong("remind_id"));
        // The float remind carries the round's title and a duration of 5.
        assertEquals("Evening quiz", data.getJSONObject("float_remind").getString("title"));
        assertEquals(5, data.getJSONObject("float_remind").getInt("duration"));

        Store store = server.store();
        // The change is made while holding the store's monitor, so it happens under the same lock
        // as any code that synchronizes on the store.
        synchronized (store) {
            // quizStart is set relative to store.now(), so subtracting 3600 puts the start in the
            // past by the server's own clock.
            store.quizStart = store.now() - 3600;
        }
        // With the round over, data is still returned but without remind_id.
        assertFalse(remind().has("remind_id"));
    }
}
