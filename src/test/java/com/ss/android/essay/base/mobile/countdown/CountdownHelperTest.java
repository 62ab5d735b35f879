package com.ss.android.essay.base.mobile.countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** The resend countdown of the code steps: seconds left from the last send, ticking down to 0. */
@RunWith(RobolectricTestRunner.class)
public class CountdownHelperTest {

    @Test
    public void countsTheWaitLeftSinceTheLastCodeAndStopsAtZero() {
        final List<Long> ticks = new ArrayList<Long>();
        long sentTenSecondsAgo = System.currentTimeMillis() - 10_000L;
        CountdownHelper countdown = new CountdownHelper(sentTenSecondsAgo, 60, new CountdownHelper.Callback() {
            @Override
            public void onTick(long remaining) {
                ticks.add(remaining);
            }
        });

        countdown.resume();
        long first = ticks.get(0);
        assertTrue("about 50 seconds left: " + first, first <= 50 && first >= 40);

        countdown.pause();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals("no ticks while paused", 1, ticks.size());

        // a code sent long ago: resending is allowed at once, and the count stops there
        countdown.reset(System.currentTimeMillis() - 120_000L, 60);
        assertEquals(Long.valueOf(0), ticks.get(ticks.size() - 1));
        int size = ticks.size();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(size, ticks.size());
    }
}
