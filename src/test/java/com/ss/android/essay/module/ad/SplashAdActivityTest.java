package com.ss.android.essay.module.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.TestAppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The hot-start splash: when the app comes back from the background with a due splash ad stored,
 * the splash screen shows it with its skip button and closes by itself after the ad's time; opened
 * without the show capability (or with no ad) it closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {

    /** The app data of an app that went to the background a minute ago. */
    static class BackgroundedAppData extends TestAppData {
        BackgroundedAppData() {
            mActivityPauseTime = System.currentTimeMillis() - 60000L;
        }

        static BaseAppData swap(BaseAppData next) {
            BaseAppData old = mInstance;
            mInstance = next;
            return old;
        }
    }

    private BaseAppData previous;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        previous = BackgroundedAppData.swap(new BackgroundedAppData());
        forgetAdModule();
    }

    @After
    public void tearDown() throws Exception {
        BackgroundedAppData.swap(previous);
        forgetAdModule();
    }

    /** The ad module keeps the application it was made with; each test has its own. */
    private static void forgetAdModule() throws Exception {
        java.lang.reflect.Field instance = AdModule.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void storeAds(String json) {
        context.getSharedPreferences(AdModule.PREFS, Context.MODE_PRIVATE).edit()
                .putString(AdModule.KEY_ADS, json).commit();
    }

    private ActivityController<SplashAdActivity> open(boolean capability) {
        Intent intent = new Intent(context, SplashAdActivity.class);
        if (capability) {
            intent.putExtra("show_type_capability", 1);
        }
        return Robolectric.buildActivity(SplashAdActivity.class, intent).setup();
    }

    @Test
    public void aDueAdIsShownAndTheScreenClosesAfterItsTime() {
        storeAds("[{\"id\":5,\"show_time\":1000,\"display_duration\":3000,\"show_skip_button\":1}]");
        SplashAdActivity activity = open(true).get();

        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_ignore).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheShowCapabilityOrAnAdItClosesAtOnce() {
        storeAds("[{\"id\":5,\"show_time\":1000,\"display_duration\":3000}]");
        assertTrue(open(false).get().isFinishing());

        AdModule.getInstance(context).release();
        storeAds("[]");
        assertTrue(open(true).get().isFinishing());
    }
}
