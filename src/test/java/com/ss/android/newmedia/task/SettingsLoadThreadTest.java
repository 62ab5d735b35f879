/*
 * Starts the local stub server before each test and stops it after, then runs SettingsLoadThread
 * with a main-looper Handler and waits for its result message. The thread posts to the main
 * looper, which Robolectric runs only when idled. So the test sleeps and idles in a loop until a
 * message arrives or 20 seconds pass, then checks there is exactly one.
 */
package com.ss.android.newmedia.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.essay.stubserver.ServerForTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The app settings come from the settings endpoint of the local server as message 10008. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLoadThreadTest {
    private ServerForTest server;

    @Before
    public void setUp() throws Exception {
        server = ServerForTest.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theServersSettingsReachTheHandler() throws Exception {
        final List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message, because the original is recycled once
                // handleMessage returns.
                got.add(Message.obtain(msg));
            }
        };
        new SettingsLoadThread(RuntimeEnvironment.getApplication(), handler, true).execute();
        // A 20000 ms deadline bounds the wait; each pass sleeps 20 ms, then idles the looper so a
        // posted message is dispatched.
        long end = System.currentTimeMillis() + 20000;
        while (got.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Size exactly 1 also rules out a second message dispatched in the same idle pass.
        assertEquals(1, got.size());
        assertEquals(SettingsLoadThread.MSG_OK, got.get(0).what);
        SettingsLoadThread.Result result = (SettingsLoadThread.Result) got.get(0).obj;
        assertTrue(result.isDefaultSetting);
        assertEquals(9, result.appSettingData.getInt("image_max_count"));
    }
}
