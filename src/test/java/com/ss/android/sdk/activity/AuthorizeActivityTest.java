/*
 * Each test starts the stub account server, and setUp resets the AccountManager singleton to
 * signed out. The tests then launch AuthorizeActivity with a platform extra. The first test runs
 * the full lifecycle and checks the screen finished with RESULT_CANCELED and no sign-in. The
 * second skips the lifecycle and injects a grant through onAuthSuccess. It then sleeps and drains
 * the main looper until the screen finishes, and checks the account state.
 */
package com.ss.android.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ss.android.essay.stubserver.ServerForTest;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.sdk.app.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Platform sign-in: without the platform's own sign-in the screen closes unsigned; a platform
 * grant is handed to the account server and the screen closes signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizeActivityTest {
    private ServerForTest server;

    static {
        // A static initializer runs once when the class loads, before any setUp, so the app data
        // is in place before the activity or the account manager needs it.
        TestAppData.install();
    }

    @Before
    public void setUp() throws Exception {
        server = ServerForTest.start();
        // init followed by logout makes each test begin signed out, whatever an earlier test left
        // in the shared singleton.
        AccountManager.getInstance().init(RuntimeEnvironment.getApplication());
        AccountManager.getInstance().logout();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent forPlatform(String platform) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorizeActivity.class);
        intent.putExtra("platform", platform);
        return intent;
    }

    @Test
    public void withoutThePlatformsSignInTheScreenClosesUnsigned() {
        // setup() runs create through resume, and the screen has already decided to finish by the
        // time it returns.
        AuthorizeActivity activity = Robolectric.buildActivity(AuthorizeActivity.class, forPlatform("qzone_sns")).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(!AccountManager.getInstance().isLogin());
    }

    @Test
    public void aPlatformGrantSignsTheUserIn() throws Exception {
        ActivityController<AuthorizeActivity> controller = Robolectric.buildActivity(AuthorizeActivity.class, forPlatform("sina_weibo"));
        // get() without setup() runs no lifecycle callback, so the platform field is set directly
        // rather than read from the intent.
        AuthorizeActivity activity = controller.get();
        activity.platform = "sina_weibo";
        activity.onAuthSuccess("grant-of-bob", "42", "3600");
        // Waits up to 20 seconds. Each pass drains the main looper so that callbacks posted after
        // the server exchange can run and finish the screen.
        long end = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(AccountManager.getInstance().isLogin());
        assertTrue(AccountManager.getInstance().isPlatformBound("sina_weibo"));
    }
}
