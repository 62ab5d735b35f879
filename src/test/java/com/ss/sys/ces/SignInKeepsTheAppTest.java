package com.ss.sys.ces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.mobile.MobileActivity;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.StartedAppBase;
import com.ss.android.sdk.app.AccountManager;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Signing in from the main screen's mine tab, by password and by the code sent to a new number, in the started app with
 * its own crash handlers: the sign-in's security report (AntiSpamManager.saveExtraInfo, on a thread
 * of its own, through the security SDK's native library) leaves the app running, signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class SignInKeepsTheAppTest extends StartedAppBase {
    private ActivityController<EssayTabActivity> main;
    private ActivityController<EssayLoginActivity> login;
    private ActivityController<MobileActivity> step;

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : new ActivityController<?>[]{step, login, main}) {
            if (screen != null) {
                screen.pause().stop().destroy();
            }
        }
        AccountManager.getInstance().logout();
    }

    /** The mine tab's sign-in opened from the main screen, the number typed, its password step open. */
    private MobileActivity passwordStep(String mobile) {
        main = Robolectric.buildActivity(EssayTabActivity.class).setup();
        main.get().getTabView("mine").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.profile_header).performClick();
        Intent asked = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(EssayLoginActivity.class.getName(), asked.getComponent().getClassName());
        login = Robolectric.buildActivity(EssayLoginActivity.class, asked).setup();
        ((EditText) login.get().findViewById(R.id.login_phone)).setText(mobile);
        login.get().findViewById(R.id.login_mobile).performClick();
        step = Robolectric.buildActivity(MobileActivity.class, shadowOf(login.get()).getNextStartedActivity()).setup();
        return step.get();
    }

    @Test
    public void byPassword() throws Exception {
        final MobileActivity page = passwordStep("13800000001");
        ((EditText) page.findViewById(R.id.edit_password)).setText("alice-pass");
        page.findViewById(R.id.btn_login_next).performClick();
        waitUntil("the sign-in", page::isFinishing);
        assertStillRunningSignedIn();
        assertEquals(101L, AccountManager.getInstance().getUserId());
    }

    @Test
    public void byTheCodeSentToANewNumber() throws Exception {
        final MobileActivity page = passwordStep("13900000004");
        ((EditText) page.findViewById(R.id.edit_password)).setText("any-pass");
        page.findViewById(R.id.btn_login_next).performClick();
        // no account has the number: the step asks for the code sent to it (SmsLoginFragment)
        waitUntil("the code's step", () -> page.findViewById(R.id.edit_code) != null);
        ((EditText) page.findViewById(R.id.edit_code)).setText("1234");
        page.findViewById(R.id.btn_login_next_large).performClick();
        waitUntil("the sign-in", page::isFinishing);
        assertStillRunningSignedIn();
    }

    /** Once the sign-in's security report has run: no crash, the main screen open and the user signed in. */
    private void assertStillRunningSignedIn() throws Exception {
        // the report's thread (ReportService.reportAsync) was started by the sign-in step
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("com.ss.sys.ces.ReportService")) {
                thread.join(20000);
            }
        }
        Context app = RuntimeEnvironment.getApplication();
        File[] crashes = new File(app.getFilesDir(), "crash_logs").listFiles();
        assertEquals("crash logs", 0, crashes == null ? 0 : crashes.length);
        assertTrue(AccountManager.getInstance().isLogin());
        assertFalse(main.get().isFinishing());
    }

    private static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("not reached: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
