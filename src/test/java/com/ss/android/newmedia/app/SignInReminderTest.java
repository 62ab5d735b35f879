package com.ss.android.newmedia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.StartedAppBase;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.app.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The daily sign-in from the program's start: the started app's main screen, shown to a signed-in
 * user, signs the user in for the day at the local server once; shown again that day, it sends
 * nothing more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class SignInReminderTest extends StartedAppBase {
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 2000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The local server's record of the user's daily sign-ins: {day, days in a row}, or null. */
    private long[] signedInAtServer(long userId) {
        Map<?, ?> signIns = (Map<?, ?>) ReflectionHelpers.getField(ReflectionHelpers.getField(app.server(), "store"), "signIns");
        synchronized (ReflectionHelpers.getField(app.server(), "store")) {
            return (long[]) signIns.get(userId);
        }
    }

    @Test
    public void theMainScreenSignsTheUserInForTheDayOnce() throws Exception {
        // the IM module's network receiver was registered with an earlier test's application
        Object im = com.ss.android.essay.module_im.manager.ImManager.getInstance();
        ReflectionHelpers.setField(im, "receiverRegistered", false);
        AccountManager account = AccountManager.getInstance();
        account.init(RuntimeEnvironment.getApplication());
        account.loginWithAuthCode(RuntimeEnvironment.getApplication(), "weixin", "code-of-ann");
        waitFor(() -> account.isLogin());
        assertTrue(account.isLogin());
        final long me = account.getUserId();
        BaseAppData.inst().saveLastSignTime(0L);

        ActivityController<EssayTabActivity> main = Robolectric.buildActivity(EssayTabActivity.class).setup();
        try {
            long first = BaseAppData.inst().getLastSignTime();
            assertTrue(System.currentTimeMillis() - first < 60000);
            waitFor(() -> signedInAtServer(me) != null);
            assertEquals(1L, signedInAtServer(me)[1]);

            // shown again the same day: nothing more is sent
            main.pause().stop().start().resume();
            assertEquals(first, BaseAppData.inst().getLastSignTime());
        } finally {
            main.pause().stop().destroy();
            account.logout();
            // the IM module's sign-out finishes on this test's looper, not on a later test's
            for (int i = 0; i < 2000 && (Boolean) ReflectionHelpers.getField(im, "receiverRegistered"); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }
}
