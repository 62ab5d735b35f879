/*
 * Runs the phone flows end to end through the real activities against the rule's local server.
 * Each test starts on EssayLoginActivity or EssayAccountActivity and captures the Intent it
 * started. It opens MobileActivity from that Intent with app.open, fills the step's fields, clicks
 * next, then waits for the step to finish. Results are checked both on AccountManager and by
 * asking the server directly through NetworkUtils, so a test passes only when the server's state
 * changed as well as the screen.
 */
package com.ss.android.essay.base.mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ss.android.essay.base.user.AppUnderTest.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.mobile.MobileActivity;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.base.user.EssayAccountActivity;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.sdk.app.AccountManager;
import java.util.Arrays;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone flows of the sign-in panel and the account screen, against the local server:
 * - A number no account has, typed on the sign-in panel: the password step is answered "sign in by code" (1039), the code is sent and its step opens, and the code makes the new account, signed in.
 * - A forgotten password, from the sign-in panel's password step: a code, a new password, signed in.
 * - A phone bound from the account screen by a user who signed in through a platform (no phone yet).
 * - The password changed from the account screen: asked first, a code to the bound phone, the new password kept.
 * - After three wrong passwords the sign-in asks a captcha: its dialog shows the picture, and the sign-in sent again with what the user typed goes through.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneFlowsTest {
    /**
     * JUnit applies a rule only through a public field; app provides open, signIn,
     * signInWithPlatform and server for every test below.
     */
    @Rule
    public final AppUnderTest app = new AppUnderTest();

    @Test
    public void aNewNumberSignsUpByTheCodeSentToIt() throws Exception {
        EssayLoginActivity login = app.open(EssayLoginActivity.class, null);
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000077");
        login.findViewById(R.id.login_mobile).performClick();
        // Under Robolectric a started activity is only recorded, not launched, so the recorded
        // Intent is taken and opened by hand.
        Intent stepIntent = shadowOf(login).getNextStartedActivity();
        final MobileActivity step = app.open(MobileActivity.class, stepIntent);

        ((EditText) step.findViewById(R.id.edit_password)).setText("any-pass");
        step.findViewById(R.id.btn_login_next).performClick();
        // The code field appears only after the server has answered the password step, so this
        // waits for that round trip.
        waitUntil(() -> step.findViewById(R.id.edit_code) != null);
        // A hidden password field means this unknown number gets a code-only step.
        assertFalse("the code alone signs in", step.findViewById(R.id.edit_password).isShown());
        ((EditText) step.findViewById(R.id.edit_code)).setText("1234");
        // The bottom button is clicked directly here, without the visibility check that nextButton
        // makes.
        View next = step.findViewById(R.id.btn_login_next_large);
        next.performClick();
        waitUntil(() -> step.isFinishing());

        assertTrue(step.isFinishing());
        assertTrue(AccountManager.getInstance().isLogin());
        // The server's own user info must carry the same id the app now holds.
        JSONObject info = new JSONObject(NetworkUtils.executeGet(20480, AccountManager.USER_INFO_URL));
        assertEquals(AccountManager.getInstance().getUserId(), info.getJSONObject("data").getLong("user_id"));
        // An id above 103 shows the code created a new account instead of signing into an account
        // that already exists.
        assertTrue(AccountManager.getInstance().getUserId() > 103L);
    }

    @Test
    public void aNewPasswordByTheSentCodeSignsInAndReplacesTheOld() throws Exception {
        EssayLoginActivity login = app.open(EssayLoginActivity.class, null);
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
        login.findViewById(R.id.login_mobile).performClick();
        Intent stepIntent = shadowOf(login).getNextStartedActivity();
        final MobileActivity step = app.open(MobileActivity.class, stepIntent);

        step.findViewById(R.id.forget).performClick();
        waitUntil(() -> step.findViewById(R.id.edit_code) != null);
        // The reset step asks for the code and the new password together.
        assertTrue("the new password can be typed", step.findViewById(R.id.edit_password).isShown());

        ((EditText) step.findViewById(R.id.edit_code)).setText("1234");
        ((EditText) step.findViewById(R.id.edit_password)).setText("alice-new-pass");
        step.findViewById(R.id.btn_login_next).performClick();
        waitUntil(() -> step.isFinishing());

        assertTrue(step.isFinishing());
        assertTrue(AccountManager.getInstance().isLogin());
        // The id is the one this number already had, so the reset signed into the existing
        // account.
        assertEquals(101L, AccountManager.getInstance().getUserId());
        // A direct sign-in with the new password proves the server stored it, not only the app.
        JSONObject again = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-new-pass"))));
        assertEquals("success", again.getString("message"));
    }

    @Test
    public void theNumberAndItsCodeBindThePhoneToTheAccount() throws Exception {
        // A platform sign-in leaves the account without a phone, which is what the bind row on the
        // account screen needs.
        app.signInWithPlatform("weixin", "wx-bind");
        EssayAccountActivity account = app.open(EssayAccountActivity.class, null);
        // Lets the account screen's posted work run before the row is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        account.findViewById(R.id.account_mobile_bind).performClick();
        Intent flow = shadowOf(account).getNextStartedActivity();
        assertNotNull(flow);
        final MobileActivity step = app.open(MobileActivity.class, flow);
        ((EditText) step.findViewById(R.id.edit_phone_number)).setText("13800000009");
        nextButton(step).performClick();
        waitUntil(() -> step.findViewById(R.id.edit_code) != null);
        // Binding also asks for a password for the account, typed with the code.
        assertTrue("the account's password can be typed", step.findViewById(R.id.edit_password).isShown());

        ((EditText) step.findViewById(R.id.edit_code)).setText("1234");
        ((EditText) step.findViewById(R.id.edit_password)).setText("wx-user-pass");
        nextButton(step).performClick();
        waitUntil(() -> step.isFinishing());

        assertTrue(step.isFinishing());
        // The passport state endpoint reports the number now bound to the signed-in account.
        JSONObject info = new JSONObject(NetworkUtils.executeGet(20480, "https://i.passport.example/passport/mobile/state/"));
        assertEquals("13800000009", info.getJSONObject("data").getString("mobile"));
    }

    /** The step's shown next button (a step shows either the inline or the bottom one). */
    private static View nextButton(MobileActivity step) {
        // Chooses the bottom button when it exists and is visible, else the inline one.
        View large = step.findViewById(R.id.btn_login_next_large);
        return large != null && large.getVisibility() == View.VISIBLE ? large : step.findViewById(R.id.btn_login_next);
    }

    @Test
    public void theCodeAndTheNewPasswordReplaceTheOld() throws Exception {
        app.signIn("13800000002", "bob-pass", 102L);
        // the account as the server tells it (the start refreshes a signed-in account on resume)
        AccountManager.getInstance().refreshUserInfo(RuntimeEnvironment.getApplication());
        // The refresh gives AccountManager the bound phone, which the account screen needs to show
        // the change-password row.
        waitUntil(() -> !AccountManager.getInstance().isPendingRefresh());
        final EssayAccountActivity account = app.open(EssayAccountActivity.class, null);
        // the row shows once the account screen has the user's bound phone
        waitUntil(() -> account.findViewById(R.id.account_mobile_change_pwd).isShown());
        // Fails here if the row never showed.
        assertTrue(account.findViewById(R.id.account_mobile_change_pwd).isShown());

        account.findViewById(R.id.account_mobile_change_pwd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row asks for confirmation first; only the positive button sends the code and opens
        // the step.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(ask);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-slot array lets the lambda store the Intent, since lambdas capture only
        // effectively final locals. The Intent must be kept on the first hit, because
        // Robolectric's getNextStartedActivity removes the Intent it returns.
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(account).getNextStartedActivity()) != null);
        assertNotNull("the code was sent and its step opened", started[0]);
        final MobileActivity step = app.open(MobileActivity.class, started[0]);

        ((EditText) step.findViewById(R.id.edit_code)).setText("1234");
        ((EditText) step.findViewById(R.id.edit_password)).setText("bob-new-pass");
        // The same visible-button choice as nextButton, inlined.
        View large = step.findViewById(R.id.btn_login_next_large);
        (large.getVisibility() == View.VISIBLE ? large : step.findViewById(R.id.btn_login_next)).performClick();
        waitUntil(() -> step.isFinishing());

        assertTrue(step.isFinishing());
        JSONObject again = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000002"), new BasicNameValuePair("password", "bob-new-pass"))));
        assertEquals("success", again.getString("message"));
    }

    @Test
    public void afterThreeWrongPasswordsTheCaptchaTypedLetsTheSignInThrough() throws Exception {
        EssayLoginActivity login = app.open(EssayLoginActivity.class, null);
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
        login.findViewById(R.id.login_mobile).performClick();
        final MobileActivity step = app.open(MobileActivity.class, shadowOf(login).getNextStartedActivity());
        EditText password = step.findViewById(R.id.edit_password);
        // Each round notes the toast count before the click and waits for one more, so every wrong
        // password is answered before the next is sent.
        for (int i = 0; i < 3; i++) {
            final int toasts = ShadowToast.shownToastCount();
            password.setText("wrong-pass");
            step.findViewById(R.id.btn_login_next).performClick();
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        }
        // Three failures alone bring no captcha; the next attempt does.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CaptchaDialog);

        password.setText("alice-pass");
        // The password is now right, yet this fourth attempt must bring the captcha dialog instead
        // of signing in.
        step.findViewById(R.id.btn_login_next).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CaptchaDialog);
        CaptchaDialog dialog = (CaptchaDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView picture = dialog.findViewById(R.id.captcha);
        assertNotNull(picture.getDrawable());
        // A height above 0 means the picture is laid out at a size, not collapsed.
        assertTrue("the picture is drawn at its size", picture.getLayoutParams().height > 0);
        assertFalse(AccountManager.getInstance().isLogin());

        String shown = null;
        // The server records each captcha it issues as an event; the loop keeps the text of the
        // last one, which is the picture now shown.
        for (Map<String, Object> kept : app.server().events()) {
            if ("captcha".equals(kept.get("kind"))) {
                shown = (String) kept.get("text");
            }
        }
        ((EditText) dialog.findViewById(R.id.captcha_edit)).setText(shown);
        // Confirming sends the sign-in again together with the typed captcha text.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> step.isFinishing());

        assertTrue(step.isFinishing());
        assertTrue(AccountManager.getInstance().isLogin());
        // The account signed in is the one this number belongs to.
        assertEquals(101L, AccountManager.getInstance().getUserId());
    }
}
