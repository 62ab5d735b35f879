/*
 * Runs the ANR monitor thread against the Robolectric main looper. When nothing idles the looper,
 * the monitor must report an ANRError through its listener. While the test keeps idling the
 * looper, it must report nothing and must stop when interrupted.
 */
package com.ss.android.anrmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AnrMonitorThreadTest {

    @Test
    public void aStalledMainThreadIsReportedWithItsStack() throws Exception {
        AtomicReference<ANRError> seen = new AtomicReference<>();
        // The listener keeps the reported error; join bounds the wait at 20 s, and the error must
        // have been reported by then.
        AnrMonitorThread monitor = new AnrMonitorThread(50).setAnrListener(seen::set);
        monitor.start();
        // The main looper is not run here, so the monitor's tick never arrives.
        monitor.join(20000);
        ANRError error = seen.get();
        assertNotNull(error);
        // Only compares whether both stack traces are non-empty, not the frames themselves.
        assertEquals(Looper.getMainLooper().getThread().getStackTrace().length > 0, error.getStackTrace().length > 0);
        assertTrue(error.getMessage().startsWith("Application Not Responding"));
    }

    @Test
    public void aRunningMainThreadIsNotReportedAndAnInterruptEndsTheMonitor() throws Exception {
        AtomicReference<ANRError> seen = new AtomicReference<>();
        // a threshold well above a pause of this thread on a busy machine, and two of its cycles
        AnrMonitorThread monitor = new AnrMonitorThread(1000).setAnrListener(seen::set);
        monitor.start();
        // For 2.5 s the test idles the main looper every 5 ms, so each tick the monitor posts is
        // handled well inside its threshold.
        long end = System.currentTimeMillis() + 2500;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        // Interrupting is how this test ends the monitor; the assertions then require no report
        // and a dead thread.
        monitor.interrupt();
        monitor.join(20000);
        assertNull(seen.get());
        assertTrue(!monitor.isAlive());
    }
}
