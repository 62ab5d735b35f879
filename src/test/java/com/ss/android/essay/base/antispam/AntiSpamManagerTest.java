/*
 * Starts a ServedApp before each test and gives GlobalContext the application. The test asks
 * AntiSpamManager for a cold_start device-info upload and pumps the main looper until a task is
 * scheduled about an hour ahead. It then reads the static uploadInterval, which must hold 3600.
 */
package com.ss.android.essay.base.antispam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.ss.android.common.applog.GlobalContext;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.essay.module_detail.ServedApp;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** After a cold start's device-info upload (the splash's: LoginDeviceInfoTest), the next ones come hourly. */
@RunWith(RobolectricTestRunner.class)
public class AntiSpamManagerTest {
    private ServedApp served;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        served = ServedApp.start();
        server = served.server();
        GlobalContext.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        served.stop();
    }

    /** Runs the main looper until a task is due at least an hour from now, or twenty seconds pass. */
    private static Duration waitForHourlyTask() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            main.idle();
            Duration next = main.getNextScheduledTaskTime();
            // getNextScheduledTaskTime is on the uptime clock, so subtracting uptimeMillis gives
            // the remaining delay. One second of slack is allowed, so a task due in 3599 seconds
            // or more counts.
            if (next.toMillis() - SystemClock.uptimeMillis() >= 3600 * 1000L - 1000) {
                return next;
            }
            Thread.sleep(20);
        }
        // Returning Duration.ZERO on timeout makes the caller's check for at least 3599 seconds
        // fail.
        return Duration.ZERO;
    }

    @Test
    public void aColdStartUploadStartsTheHourlyUploads() throws Exception {
        AntiSpamManager manager = AntiSpamManager.getInstance();
        manager.uploadDeviceInfo(RuntimeEnvironment.getApplication(), "cold_start");

        Duration next = waitForHourlyTask();
        assertTrue("the next upload waits an hour", next.toMillis() - SystemClock.uptimeMillis() >= 3599 * 1000L);
        // the server gave no interval, so the hour stands
        assertEquals(3600, AntiSpamManager.uploadInterval);
    }
}
