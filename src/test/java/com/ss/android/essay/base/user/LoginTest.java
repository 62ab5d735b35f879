/*
 * Drives the login screen and its password step through Robolectric against the local server the
 * AppUnderTest rule starts, one flow per test. Each flow types into views, clicks, then pumps the
 * main looper until the answer shows as a finishing step or a toast. The step's result never
 * reaches the login screen by itself, so passwordStepFor keeps the started intent for
 * receiveResult.
 */
package com.ss.android.essay.base.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.mobile.MobileActivity;
import com.ss.android.sdk.activity.AuthorizeActivity;
import com.ss.android.sdk.app.AccountManager;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in from the login screen with a phone number and its password, against the local server;
 * the WeChat button hands over to the platform's sign-in stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Before each test it points the HTTP layer at a fresh local server and installs the app data;
     * afterwards it clears the account session and drops the listeners the screens added, so a
     * sign-in here does not carry into the next test.
     */
    @Rule
    public final AppUnderTest app = new AppUnderTest();

    /** What the login screen started for its password step. */
    private Intent stepIntent;

    /** The number typed on the login screen (as the mine tab opens it) and its password step opened. */
    private MobileActivity passwordStepFor(EssayLoginActivity login, String mobile) {
        ((EditText) login.findViewById(R.id.login_phone)).setText(mobile);
        login.findViewById(R.id.login_mobile).performClick();
        // The started intent is only read from the shadow, not launched, so the step is built by
        // hand below.
        Intent step = shadowOf(login).getNextStartedActivity();
        // Kept because receiveResult must be given the same intent the login screen started.
        stepIntent = step;
        assertEquals(MobileActivity.class.getName(), step.getComponent().getClassName());
        assertEquals(mobile, step.getStringExtra("mobile"));
        return Robolectric.buildActivity(MobileActivity.class, step).setup().get();
    }

    /**
     * Up to 800 rounds of a 25 ms sleep and a looper idle, about 20 s in all: the sleep lets the
     * network call answer, the idle runs what it posted to the main thread. It returns quietly on
     * timeout; the assertions after it report the failure.
     */
    private static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 800 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theRightPasswordSignsTheUserInAndClosesBothScreens() throws Exception {
        final EssayLoginActivity login = Robolectric.buildActivity(EssayLoginActivity.class,
                new Intent().putExtra("from", "my_profile")).setup().get();
        final MobileActivity step = passwordStepFor(login, "13800000001");

        ((EditText) step.findViewById(R.id.edit_password)).setText("alice-pass");
        step.findViewById(R.id.btn_login_next).performClick();
        // The step finishing is how a successful answer shows.
        waitUntil(() -> step.isFinishing());

        assertTrue(AccountManager.getInstance().isLogin());
        // The stored user id is checked as well, not only the login flag.
        assertEquals(101L, AccountManager.getInstance().getUserId());
        assertEquals(Activity.RESULT_OK, shadowOf(step).getResultCode());
        // Robolectric does not carry the step's result to its caller, so it is handed over here;
        // the login screen must then close too.
        shadowOf(login).receiveResult(stepIntent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongPasswordLeavesTheUserSignedOutOnTheStep() throws Exception {
        EssayLoginActivity login = Robolectric.buildActivity(EssayLoginActivity.class).setup().get();
        final MobileActivity step = passwordStepFor(login, "13800000001");

        ((EditText) step.findViewById(R.id.edit_password)).setText("not-her-pass");
        step.findViewById(R.id.btn_login_next).performClick();
        // (the step's progress dialog shows at once: the refusal is its toast, waited for within this test)
        waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertTrue("the refusal is shown", ShadowToast.getLatestToast() != null);
        assertFalse(AccountManager.getInstance().isLogin());
        assertFalse(step.isFinishing());
    }

    @Test
    public void withoutANumberTheStepIsNotOpened() {
        EssayLoginActivity login = Robolectric.buildActivity(EssayLoginActivity.class).setup().get();
        login.findViewById(R.id.login_mobile).performClick();
        // Idling runs anything the click posted, so a step started from the looper would still be
        // caught by the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void theWeChatButtonOpensThePlatformsSignInWhichWithoutItsSdkLeavesTheUserSignedOut() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registered with the shadow package manager so a lookup of that package from the screen
        // finds it installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        ActivityController<EssayLoginActivity> screen = Robolectric.buildActivity(EssayLoginActivity.class).setup();
        EssayLoginActivity login = screen.get();

        login.findViewById(R.id.login_weixin).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(AuthorizeActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals("weixin", asked.intent.getStringExtra("platform"));
        ActivityController<AuthorizeActivity> auth = Robolectric.buildActivity(AuthorizeActivity.class, asked.intent).setup();
        // The sign-in screen gives up during setup with RESULT_CANCELED, and that cancel is passed
        // back to the login screen.
        assertTrue("no WeChat sign-in answers here: the screen gives up", auth.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(auth.get()).getResultCode());
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);

        assertFalse(AccountManager.getInstance().isLogin());
        assertFalse(login.isFinishing());
        // These two screens were built directly, not through app.open, so the rule's stop does not
        // destroy them.
        auth.pause().stop().destroy();
        screen.pause().stop().destroy();
    }
}
