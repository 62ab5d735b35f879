/*
 * Tests the manager's requests for the next round against a local HTTP server started fresh for
 * each test. setUp starts the server, saves the server system property and points it at the
 * server, installs HttpHost as the game's way of fetching bytes, and registers a listener that
 * collects every onEvent delivery; tearDown undoes these steps. Each test calls the singleton
 * manager and then polls until a callback arrives: it sleeps 10 ms and drains the Robolectric main
 * looper so that anything posted there runs, for at most 2000 rounds, which is about 20 s.
 */
package com.alvabex.feature.fantasy.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvabex.feature.fantasy.base.FantasyView;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.model.IndexInfo;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.stubserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The lobby's request for the next round against the local game server (what the lobby shows of
 * it: FantasyEntryTest, from the mine tab).
 */
@RunWith(RobolectricTestRunner.class)
public class FantasyLobbyTest {
    private LocalServer server;
    private String before;
    /**
     * Collects each IndexInfo the lobby listener receives, in arrival order, so a test can check
     * both how many came and what the first one holds.
     */
    private final List<IndexInfo> shown = new ArrayList<>();
    private final FantasyView lobby = new FantasyView.FantasyViewAdapter() {
        @Override
        public void onEvent(IndexInfo info) {
            shown.add(info);
        }
    };

    /** The host app's side of the game's requests: plain GETs to the local server. */
    static class HttpHost extends FantasyAnswerSubmitTest.Host {
        HttpHost() {
            super(0);
        }

        @Override
        public byte[] requestBytes(String url, Map<String, String> headers) {
            try {
                // The URL goes through NetworkUtils.filterUrl before it is opened, so requests for
                // hosts such as cdn.example reach the local server named by the property set in
                // setUp.
                HttpURLConnection connection = (HttpURLConnection) new URL(NetworkUtils.filterUrl(url)).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    return out.toByteArray();
                }
            } catch (Exception e) {
                // Any failure gives an empty body instead of an exception, including a refused
                // connection and an HTTP error status, where getInputStream throws.
                return new byte[0];
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        // Keeps the previous value so tearDown can restore it, or clear it if there was none, and
        // later tests in the same JVM see the property unchanged.
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        FantasyHost.init(RuntimeEnvironment.getApplication(), new HttpHost(), null);
        // The manager is a singleton shared by every test, so the listener is removed again in
        // tearDown; otherwise it would keep collecting events from later tests.
        FantasyLiveManager.getInstance().addListener(lobby);
    }

    @After
    public void tearDown() {
        FantasyLiveManager.getInstance().removeListener(lobby);
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    @Test
    public void anUnreachableServerIsShownAsANetworkError() throws Exception {
        // With the server stopped, the request fails to connect and HttpHost returns an empty
        // body, which must reach the lobby as exactly one event with errorNo -1.
        server.stop();
        FantasyLiveManager.getInstance().requestIndexInfo();
        for (int i = 0; i < 2000 && shown.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, shown.size());
        assertEquals(-1, shown.get(0).errorNo);
    }

    @Test
    public void aRoundWhoseIndexComesBackEmptyTellsTheRoomSo() throws Exception {
        // (this host answers the round's index request with nothing, both times it is asked)
        List<Boolean> told = new ArrayList<>();
        FantasyView room = new FantasyView.FantasyViewAdapter() {
            @Override
            public void onResult(boolean ok, String tip) {
                told.add(ok);
            }
        };
        // This extra listener only records onResult outcomes, and the finally block removes it
        // even when the assertion fails.
        FantasyLiveManager.getInstance().addListener(room);
        try {
            FantasyLiveManager.getInstance().enterActivity(1);
            for (int i = 0; i < 2000 && told.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Exactly one result, and it is false; a second notification or a success would both
            // fail this check.
            assertEquals(Collections.singletonList(false), told);
        } finally {
            FantasyLiveManager.getInstance().removeListener(room);
        }
    }
}
