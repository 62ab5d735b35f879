/*
 * Runs DiversionReportThread synchronously against a local server started for each test, and
 * counts the stored events whose kind is related_event. A JSON array sends one event per element
 * and a single object sends one event, so the two runs give counts of 2 and then 3.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.feed.action.DiversionReportThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The feed's diversion events, as DiversionReportThread sends them, are kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class RelatedEventRouteTest {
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

    private long related() {
        // Reads the event list while holding the store's monitor, the same monitor other code here
        // takes before changing the store.
        synchronized (server.store()) {
            // Events are untyped, so each is cast to a Map to read its kind; events of other kinds
            // are left out of the count.
            return server.store().events.stream().filter(e -> "related_event".equals(((Map<?, ?>) e).get("kind"))).count();
        }
    }

    @Test
    public void eachEventSentIsKept() {
        new DiversionReportThread("[{\"event\":\"show\",\"group_id\":201},{\"event\":\"click\",\"group_id\":201}]").run();
        assertEquals(2, related());
        new DiversionReportThread("{\"event\":\"show\",\"group_id\":202}").run();
        assertEquals(3, related());
    }
}
