/*
 * Checks JsConfigManager's fetch of a web page's bridge grants against a local server holding one
 * client, "partner-1", allowed on games.example. setUp points NetworkUtils.SERVER_PROPERTY at the
 * server, stores the client and registers a listener on the shared manager; tearDown removes the
 * listener and restores the property. fetch() asks for a host's config, expects nothing yet, and
 * waits for the listener to be called with the fetched result. That result is null for a host
 * outside the client's domains.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.app.JsConfig;
import com.ss.android.newmedia.app.JsConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** A web page's bridge grants, as JsConfigManager fetches them: given on the client's own hosts only. */
@RunWith(RobolectricTestRunner.class)
public class JsConfigRouteTest {
    private LocalServer server;
    private String before;
    /**
     * Configs handed to the listener, in arrival order; a null entry means the host got no grants.
     */
    private final List<JsConfig> loaded = new ArrayList<>();
    private final JsConfigManager.Listener listener = (key, config, host) -> loaded.add(config);

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        Store store = server.store();
        // The client entry is written while holding the store's monitor.
        synchronized (store) {
            store.jsClients.put("partner-1", Map.of("domains", List.of("games.example"),
                    "call", List.of("share", "login"), "info", List.of("user_id")));
        }
        // The manager comes from getInstance and outlives the test, so tearDown must remove this
        // listener again.
        JsConfigManager.getInstance(RuntimeEnvironment.getApplication()).addListener(listener);
    }

    @After
    public void tearDown() {
        JsConfigManager.getInstance(RuntimeEnvironment.getApplication()).removeListener(listener);
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    private JsConfig fetch(String host) throws Exception {
        loaded.clear();
        // The first getConfig for a host returns null and starts a fetch whose result arrives
        // through the listener.
        assertNull(JsConfigManager.getInstance(RuntimeEnvironment.getApplication()).getConfig(host, "partner-1"));
        // Waits up to 1000 rounds of 20 ms, idling the main looper each round so the posted result
        // reaches the listener; if it never does, get(0) throws.
        for (int i = 0; i < 1000 && loaded.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return loaded.get(0);
    }

    @Test
    public void aPageOnTheClientsHostGetsItsGrants() throws Exception {
        // m.games.example is a subdomain of the client's listed domain, so it gets the grants.
        JsConfig config = fetch("m.games.example");
        assertEquals(Arrays.asList("share", "login"), config.callList);
        assertEquals(Arrays.asList("user_id"), config.infoList);
    }

    @Test
    public void aPageElsewhereGetsNone() throws Exception {
        // The listener is still called, but with a null config.
        assertNull(fetch("other.example"));
    }
}
