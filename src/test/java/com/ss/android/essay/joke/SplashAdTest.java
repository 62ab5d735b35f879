package com.ss.android.essay.joke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.splash.SplashBaseActivity;
import com.ss.android.essay.joke.activity.SplashActivity;
import com.ss.android.essay.module.ad.AdModule;
import com.ss.android.essay.stubserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cold-start splash ad: the ad server (the local server) hands out a splash ad; the launcher's
 * splash fetches it as it comes up and shows it, then goes on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class SplashAdTest extends StartedAppBase {
    private Object heldModule;
    private ActivityController<SplashActivity> splash;

    @Before
    public void setUp() throws Exception {
        // the ad module is the process's, made with the first application (the process's app data,
        // kept from an earlier test, asks with that one's): made here with this test's own
        heldModule = ReflectionHelpers.getStaticField(AdModule.class, "sInstance");
        ReflectionHelpers.setStaticField(AdModule.class, "sInstance", null);
        AdModule.getInstance(RuntimeEnvironment.getApplication()).init();
    }

    @After
    public void tearDown() {
        if (splash != null) {
            splash.pause().stop().destroy();
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("splash_ad", Context.MODE_PRIVATE).edit().clear().commit();
        ReflectionHelpers.setStaticField(AdModule.class, "sInstance", heldModule);
    }

    @Test
    public void aColdStartShowsTheServersSplashAdThenGoesOnToTheMainScreen() throws Exception {
        handOutSplashAd(app.server(), 7, "image/seed/cat.png");
        Application app = RuntimeEnvironment.getApplication();
        AdModule ads = AdModule.getInstance(app);

        // an open of the app fetches the ad server's list and the ad's picture as the splash comes up
        splash = openTheApp(app);
        long end = System.currentTimeMillis() + 20000;
        while (ads.getSplashAd() == null && System.currentTimeMillis() < end) {
            StartedApp.idle(50);
        }
        assertNotNull("the server's splash ad never arrived", ads.getSplashAd());
        splash.pause().stop().destroy();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // where the first open went
        }
        // the app quits: the ad module forgets what it held, the fetched list stays stored
        ads.release();

        // the next cold start shows the stored ad on the splash, its skip button too; the main screen waits
        splash = openTheApp(app);
        assertEquals(7, ads.getSplashAd().id);
        ImageView shown = (ImageView) splash.get().findViewById(R.id.splash_view);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertNotNull("the ad's picture is not shown", shown.getDrawable());
        assertEquals(View.VISIBLE, splash.get().findViewById(R.id.ad_ignore).getVisibility());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertFalse(splash.get().isFinishing());

        // after its least time on screen the splash goes on to the main screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull("the splash never went on", next);
        assertEquals(EssayTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    /** The launcher's splash as the system starts it; a first start's shortcut offer declined. */
    private static ActivityController<SplashActivity> openTheApp(Application app) {
        shadowOf(app).grantPermissions(SplashBaseActivity.requiredPermissions);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        ActivityController<SplashActivity> opened = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        if (offer != null && offer.isShowing()) {
            offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return opened;
    }

    /** The server's store hands out a splash ad (its package only adds them) with a held picture. */
    static void handOutSplashAd(LocalServer server, long id, String image) throws Exception {
        Field field = LocalServer.class.getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(server);
        Method add = store.getClass().getDeclaredMethod("addSplashAd", Map.class);
        add.setAccessible(true);
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("id", id);
        ad.put("image", image);
        ad.put("show_time", 1000);
        ad.put("display_duration", 3000);
        ad.put("show_skip_button", 1);
        add.invoke(store, ad);
    }

    /** The server's store hands out no splash ad any more. */
    static void takeBackSplashAds(LocalServer server) throws Exception {
        ((List<?>) ReflectionHelpers.getField(ReflectionHelpers.getField(server, "store"), "splashAds")).clear();
    }
}
