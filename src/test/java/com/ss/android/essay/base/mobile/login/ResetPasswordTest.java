package com.ss.android.essay.base.mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.mobile.MobileActivity;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.sdk.app.AccountManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A forgotten password, from the sign-in panel's password step: a code, a new password, signed in. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
    private AppUnderTest app;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = AppUnderTest.start();
    }

    @After
    public void tearDown() throws Exception {
        // the screens and the toast window end with this test, not inside a later one
        ToastHelper.getInstance().pauseToast();
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aNewPasswordByTheSentCodeSignsInAndReplacesTheOld() throws Exception {
        EssayLoginActivity login = open(EssayLoginActivity.class, null);
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
        login.findViewById(R.id.login_mobile).performClick();
        Intent stepIntent = shadowOf(login).getNextStartedActivity();
        final MobileActivity step = open(MobileActivity.class, stepIntent);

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
