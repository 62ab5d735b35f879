package com.ss.android.newmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ss.android.common.applog.AppLog;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.push.AdsAppActivity;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.StartedAppBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * The app's settings at start: the started app (EssayApplication) shows its main screen, whose
 * resume refreshes the app data's settings from the local server's settings endpoints (the app
 * data's own load through the screens' lifecycle hook, and the main screen's refresh); a screen that
 * is the app's first, opened by a link from outside, runs the app data's init (the screens' init
 * hook) as the splash does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class SettingsAtStartTest extends StartedAppBase {
    /** The app data of this process as a new process has it: never refreshed, no settings yet. */
    private static void asNeverRefreshed(AppData data) throws Exception {
        for (String name : new String[]{"mLastRefreshSettingTime", "mLastTryRefreshSettingTime"}) {
            Field f = AppData.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setLong(data, 0L);
        }
        Field placeholder = AppData.class.getDeclaredField("mUgcPlaceholder");
        placeholder.setAccessible(true);
        placeholder.set(data, "");
    }

    /** Sets a field of the app data (by the class that declares it), as a new process has it. */
    private static void set(Object data, Class<?> owner, String name, Object value) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(data, value);
    }

    @Test
    public void aScreensResumeLoadsTheAppDatasSettingsFromTheServer() throws Exception {
        AppData data = (AppData) BaseAppData.inst();
        set(data, BaseAppData.class, "mLastGetSettingTime", 0L);
        set(data, BaseAppData.class, "mLastTrySettingTime", 0L);
        set(data, BaseAppData.class, "mSettingLoaded", false);
        set(data, AppData.class, "mFantasyOpen", false);
        // the install's ids, which the app log asks the server for (again at its next send)
        long end = System.currentTimeMillis() + 20000;
        while (AppLog.getServerDeviceId().isEmpty() && System.currentTimeMillis() < end) {
            AppLog.flush();
            Thread.sleep(50);
        }

        // the main screen's resume reaches the app data (the screens' lifecycle hook), which loads the settings
        ActivityController<EssayTabActivity> main = Robolectric.buildActivity(EssayTabActivity.class).setup();
        end = System.currentTimeMillis() + 20000;
        while (!data.isSettingLoaded() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(data.isSettingLoaded());
        // the seed's app settings: {"neihan_enable_f": true}
        assertTrue(data.fantasyOpen());
        main.pause().stop().destroy();
    }

    @Test
    public void theMainScreenRefreshesTheSettingsFromTheServer() throws Exception {
        AppData data = (AppData) BaseAppData.inst();
        asNeverRefreshed(data);

        ActivityController<EssayTabActivity> main = Robolectric.buildActivity(EssayTabActivity.class).setup();
        long end = System.currentTimeMillis() + 20000;
        while (data.getUgcPlaceHolder().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the seed's settings: {"ugc": {"placeholder": "Write something funny"}}
        assertEquals("Write something funny", data.getUgcPlaceHolder());
        main.pause().stop().destroy();
    }

    @Test
    public void aScreenOpenedFirstByALinkFromOutsideRunsTheAppDatasInit() throws Exception {
        AppData data = (AppData) BaseAppData.inst();
        boolean held = data.inited();
        // as a new process has it: no splash has run the init
        set(data, BaseAppData.class, "mInited", false);
        ActivityController<AdsAppActivity> router = null;
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://private_message?rule_id=12"));
            view.setPackage(app.getPackageName());
            router = Robolectric.buildActivity(AdsAppActivity.class, view).create();
            assertTrue(data.inited());
        } finally {
            if (router != null) {
                router.destroy();
            }
            set(data, BaseAppData.class, "mInited", held);
        }
    }
}
