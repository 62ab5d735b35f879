package com.ss.android.essay.base.mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.mobile.MobileActivity;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.sdk.app.AccountManager;

import java.util.ArrayList;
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

/**
 * A number no account has, typed on the sign-in panel: the password step is answered "sign in by
 * code" (1039), the code is sent and its step opens, and the code makes the new account, signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterByPhoneTest {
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
    public void aNewNumberSignsUpByTheCodeSentToIt() throws Exception {
        EssayLoginActivity login = open(EssayLoginActivity.class, null);
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000077");
        login.findViewById(R.id.login_mobile).performClick();
        Intent stepIntent = shadowOf(login).getNextStartedActivity();
        final MobileActivity step = open(MobileActivity.class, stepIntent);

        ((EditText) step.findViewById(R.id.edit_password)).setText("any-pass");
        step.findViewById(R.id.btn_login_next).performClick();
        waitUntil(() -> step.findViewById(R.id.edit_code) != null);
        assertFalse("the code alone signs in", step.findViewById(R.id.edit_password).isShown());
        ((EditText) step.findViewById(R.id.edit_code)).setText("1234");
        View next = step.findViewById(R.id.btn_login_next_large);
        next.performClick();
        waitUntil(() -> step.isFinishing());

        assertTrue(step.isFinishing());
        assertTrue(AccountManager.getInstance().isLogin());
        JSONObject info = new JSONObject(NetworkUtils.executeGet(20480, AccountManager.USER_INFO_URL));
        assertEquals(AccountManager.getInstance().getUserId(), info.getJSONObject("data").getLong("user_id"));
        assertTrue(AccountManager.getInstance().getUserId() > 103L);
    }
}
