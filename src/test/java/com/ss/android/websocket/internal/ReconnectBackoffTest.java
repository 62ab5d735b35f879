/*
 * Tests the two reconnect policies. ReconnectBackoff first gives a delay between 500 ms and 5 s,
 * then doubles it up to a 120000 ms ceiling, and reset starts it over; with no active network it
 * gives -1. A RetryStrategy built with 2 gives two positive intervals, then -1 until reset.
 */
package com.ss.android.websocket.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ss.android.websocket.ws.strategy.ReconnectBackoff;
import com.ss.android.websocket.ws.strategy.RetryStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReconnectBackoffTest {

    @Test
    public void delaysDoubleUpToTwoMinutesAndStartOverOnReset() {
        ReconnectBackoff backoff = new ReconnectBackoff(RuntimeEnvironment.getApplication());
        long first = backoff.getNextDelay(null);
        assertTrue(first >= 500 && first < 5000);
        long d = first;
        // Ten doublings always reach the ceiling. From a 500 ms start the delays run 1000, 2000 …
        // 64000, then 128000 is capped to 120000 on the eighth step and stays there.
        for (int i = 0; i < 10; i++) {
            long next = backoff.getNextDelay(null);
            assertEquals(Math.min(d * 2, 120000), next);
            d = next;
        }
        assertEquals(120000, d);
        backoff.reset();
        assertTrue(backoff.getNextDelay(null) < 5000);
    }

    @Test
    public void noNetworkMeansNoReconnect() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(-1, new ReconnectBackoff(app).getNextDelay(null));
    }

    @Test
    public void theRetryStrategyGivesUpAfterItsRetries() {
        RetryStrategy retry = new RetryStrategy(RuntimeEnvironment.getApplication(), 2);
        assertTrue(retry.getRetryInterval(null) > 0);
        assertTrue(retry.getRetryInterval(null) > 0);
        assertEquals(-1, retry.getRetryInterval(null));
        retry.reset();
        assertTrue(retry.getRetryInterval(null) > 0);
    }
}
