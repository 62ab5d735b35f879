package com.ss.android.essay.base.mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.mobile.MobileActivity;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.base.user.EssayAccountActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The password changed from the account screen: asked first, a code to the bound phone, the new password kept. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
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
    public void theCodeAndTheNewPasswordReplaceTheOld() throws Exception {
        app.signIn("13800000002", "bob-pass", 102L);
        // the account as the server tells it (the start refreshes a signed-in account on resume)
        AccountManager.getInstance().refreshUserInfo(RuntimeEnvironment.getApplication());
        waitUntil(() -> !AccountManager.getInstance().isPendingRefresh());
        final EssayAccountActivity account = open(EssayAccountActivity.class, null);
        // the row shows once the account screen has the user's bound phone
        waitUntil(() -> account.findViewById(R.id.account_mobile_change_pwd).isShown());
        assertTrue(account.findViewById(R.id.account_mobile_change_pwd).isShown());

        account.findViewById(R.id.account_mobile_change_pwd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(ask);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(account).getNextStartedActivity()) != null);
        assertNotNull("the code was sent and its step opened", started[0]);
        final MobileActivity step = open(MobileActivity.class, started[0]);

        ((EditText) step.findViewById(R.id.edit_code)).setText("1234");
        ((EditText) step.findViewById(R.id.edit_password)).setText("bob-new-pass");
        View large = step.findViewById(R.id.btn_login_next_large);
        (large.getVisibility() == View.VISIBLE ? large : step.findViewById(R.id.btn_login_next)).performClick();
        waitUntil(() -> step.isFinishing());

        assertTrue(step.isFinishing());
        JSONObject again = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000002"), new BasicNameValuePair("password", "bob-new-pass"))));
        assertEquals("success", again.getString("message"));
    }
}
