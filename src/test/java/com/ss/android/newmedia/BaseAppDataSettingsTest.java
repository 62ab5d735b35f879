/*
 * Each test runs against a stub server, started before the test and stopped after it. The first
 * test runs the settings load thread and pumps the main looper until the thread posts a message.
 * It then hands that message to the app data and checks the loaded flags and the stored
 * once-loaded mark. The other tests feed JSON to tryUpdateAppSetting and save to the "app_setting"
 * preferences. They then read those preferences back into a fresh TestAppData, which stands for
 * the next start.
 */
package com.ss.android.newmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.essay.stubserver.ServerForTest;
import com.ss.android.newmedia.task.SettingsLoadThread;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app settings: an answer of the settings endpoint is applied and marks the settings as
 * loaded; a changed server value is kept in "app_setting" and read back at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseAppDataSettingsTest {
    private ServerForTest server;

    @Before
    public void setUp() throws Exception {
        // @After stops this server after every test, whether the test passes or fails.
        server = ServerForTest.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theServersSettingsAreAppliedAndMarkedLoaded() throws Exception {
        BaseAppData app = TestAppData.install();
        Context context = RuntimeEnvironment.getApplication();
        // Each message is copied with Message.obtain because the looper recycles the original once
        // handleMessage returns.
        final List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        new SettingsLoadThread(context, handler, false).execute();
        // Waits up to 20 s, sleeping 20 ms and idling the main looper each round so the handler
        // can run. If nothing arrives, got.get(0) throws and the test fails.
        long end = System.currentTimeMillis() + 20000;
        while (got.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The test passes the copied message to handleMsg itself, so the result is applied on the
        // test thread.
        app.handleMsg(got.get(0));
        assertTrue(app.isSettingLoaded());
        assertTrue(app.isSettingLoadedOnce());
        // The mark is stored as int 1, and the default 0 makes the check fail if nothing was
        // written.
        assertEquals(1, app.mContext.getSharedPreferences("app_setting", 0).getInt("settings_loaded_once", 0));
    }

    @Test
    public void aChangedServerValueIsKeptForTheNextStart() throws Exception {
        BaseAppData app = TestAppData.install();
        Context context = RuntimeEnvironment.getApplication();
        // The test expects neihan_reward_abtest 3 to come back through getMedalPosition after a
        // save and load.
        boolean changed = app.tryUpdateAppSetting(new JSONObject(
                "{\"essay_enable_video_preload\":true,\"neihan_reward_abtest\":3,\"essay_plugin_enable\":true}"));
        assertTrue(changed);
        assertTrue(app.isEnableVideoPreload());
        app.saveData(context);
        SharedPreferences prefs = context.getSharedPreferences("app_setting", 0);
        assertTrue(prefs.getBoolean("essay_enable_video_preload", false));

        // The new instance reads only prefs, so its values can come only from what saveData wrote.
        TestAppData next = new TestAppData();
        next.loadData(prefs);
        assertTrue(next.isEnableVideoPreload());
        assertEquals(3, next.getMedalPosition());
    }

    @Test
    public void aStoredOtherMediaDownloaderSwitchOutlivesASaveAtTheNextStart() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("app_setting", 0);
        // commit writes synchronously, so the value is in place before loadData reads it.
        prefs.edit().putBoolean(BaseAppData.KEY_DOWNLOADER_FOR_OTHER_MEDIA_ENABLE, true).commit();
        TestAppData next = new TestAppData();
        next.loadData(prefs);
        next.saveData(context);
        // The test fails if saveData writes false for the key that loadData read as true.
        assertTrue(prefs.getBoolean(BaseAppData.KEY_DOWNLOADER_FOR_OTHER_MEDIA_ENABLE, false));
    }

    @Test
    public void aChangeOfTheWebViewDestroyModeAloneCountsAsAChangeToSave() throws Exception {
        TestAppData next = new TestAppData();
        next.tryUpdateAppSetting(new JSONObject("{\"send_browser_info_interval\":20000,\"webview_destroy_mode\":2}"));
        // Only webview_destroy_mode differs from the first call (2 becomes 1, the interval stays
        // 20000), so true shows that this key alone counts as a change.
        assertTrue(next.tryUpdateAppSetting(new JSONObject("{\"send_browser_info_interval\":20000,\"webview_destroy_mode\":1}")));
        assertEquals(1, next.getWebViewDestroyMode());
    }
}
