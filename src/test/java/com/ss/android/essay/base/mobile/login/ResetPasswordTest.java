package com.ss.android.essay.base.mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.mobile.MobileActivity;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.sdk.app.AccountManager;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A forgotten password, from the sign-in panel's password step: a code, a new password, signed in. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
    private AppUnderTest app;

    @Before
    public void setUp() throws Exception {
        app = AppUnderTest.start();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aNewPasswordByTheSentCodeSignsInAndReplacesTheOld() throws Exception {
        EssayLoginActivity login = Robolectric.buildActivity(EssayLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
        login.findViewById(R.id.login_mobile).performClick();
        Intent stepIntent = shadowOf(login).getNextStartedActivity();
        final MobileActivity step = Robolectric.buildActivity(MobileActivity.class, stepIntent).setup().get();

        step.findViewById(R.id.forget).performClick();
        waitUntil(() -> step.findViewById(R.id.edit_code) != null);
        assertTrue("the new password can be typed", step.findViewById(R.id.edit_password).isShown());

        ((EditText) step.findViewById(R.id.edit_code)).setText("1234");
        ((EditText) step.findViewById(R.id.edit_password)).setText("alice-new-pass");
        step.findViewById(R.id.btn_login_next).performClick();
        waitUntil(() -> step.isFinishing());

        assertTrue(step.isFinishing());
        assertTrue(AccountManager.getInstance().isLogin());
        assertEquals(101L, AccountManager.getInstance().getUserId());
        JSONObject again = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-new-pass"))));
        assertEquals("success", again.getString("message"));
    }
}
