/*
 * Runs the reset, change, sign-up and password-login presenters against ServerForTest. The server
 * is started with a cookie store before each test and stopped after it. Each test checks the
 * callbacks its step view hears, and uses signIn to see which password the server now accepts.
 * Every step view appends one word per callback to a copy-on-write list, and idleUntil waits for a
 * given count of entries. The server keeps account state across the requests of a test, and
 * MobileStateModel carries the phone number from one presenter to the next. The order of calls
 * inside each test therefore matters.
 */
package com.ss.android.mobilelib.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.http.legacy.message.NameValuePair;
import com.ss.android.mobilelib.MobileMessage;
import com.ss.android.mobilelib.view.ChangePasswordView;
import com.ss.android.mobilelib.view.MobileBindView;
import com.ss.android.mobilelib.view.CodeVerifyView;
import com.ss.android.mobilelib.view.RegisterView;
import com.ss.android.mobilelib.view.ResetPasswordView;
import com.ss.android.mobilelib.model.MobileStateModel;
import com.ss.android.sdk.app.AccountData;
import com.ss.android.sdk.app.UserApi;
import com.ss.android.essay.stubserver.ServerForTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The password steps of the mobile screen against the local server: a forgotten password reset by
 * the code sent to the phone (as the password login's "forgot" link and the reset step do it), a
 * signed-in user's password changed by code, a sign-up by mobile, the password login, and the
 * refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordPresentersTest {
    /**
     * Started in setUp and stopped in tearDown around each test.
     */
    private ServerForTest server;

    /** The password login step: it only asks for the reset code. */
    static class LoginStep implements ResetPasswordView {
        final List<String> heard = new CopyOnWriteArrayList<>();

        @Override public void onCodeSent() { heard.add("code sent"); }
        @Override public void onCodeSendFailed() { heard.add("code failed"); }
        @Override public void onSuccess() { heard.add("success"); }
        @Override public void onError() { heard.add("error"); }
        @Override public void onRequestStart() { heard.add("start"); }
        @Override public void onRequestEnd() { heard.add("end"); }
        @Override public void onRequestSuccess(String first, String message, int code) { heard.add("request success"); }
        @Override public void onRequestError(String message, int errorCode, boolean needsBinding) { heard.add("refused " + message); }
    }

    /** A code step (reset or change): the countdown and the outcome. */
    static class CodeStep implements com.ss.android.mobilelib.callback.ResetPasswordCallback, ChangePasswordView, CodeVerifyView {
        final List<String> heard = new CopyOnWriteArrayList<>();
        /**
         * Keeps the info passed to onUserInfoReceived so the test can check the user's id
         * afterwards.
         */
        UserApi.UserInfo user;

        @Override public void onUserInfoReceived(UserApi.UserInfo userInfo) { user = userInfo; heard.add("user"); }
        @Override public void onSuccess() { heard.add("success"); }
        @Override public void onError() { heard.add("error"); }
        @Override public void startCountdown() { heard.add("countdown"); }
        @Override public void stopCountdown() { heard.add("stop"); }
        @Override public void onRequestStart() { heard.add("start"); }
        @Override public void onRequestEnd() { heard.add("end"); }
        @Override public void onRequestSuccess(String first, String message, int code) { heard.add("request success"); }
        @Override public void onRequestError(String message, int errorCode, boolean needsBinding) { heard.add("refused " + message); }
    }

    @Before
    public void setUp() throws Exception {
        // The cookie store lets cookies set by one request, such as signIn's, go with later
        // requests.
        server = ServerForTest.start().withCookieStore();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits by count rather than by word, because one list can hold several submissions where
     * words such as "start" repeat. The last idle runs anything the final callback posted before
     * the test asserts.
     */
    private static void idleUntil(List<String> heard, int size) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (heard.size() < size && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in by password as the login endpoint answers; false when refused. */
    private static boolean signIn(String mobile, String password) throws Exception {
        List<NameValuePair> p = new ArrayList<>();
        p.add(new BasicNameValuePair("mobile", mobile));
        p.add(new BasicNameValuePair("password", password));
        // Calls the login endpoint directly, without any presenter. The result is judged only by
        // the JSON message field.
        String text = NetworkUtils.executePost(4096, "https://api.example/passport/user/login/", p);
        // optString gives an empty string for a missing field. Any answer whose message is not
        // "success" therefore counts as refused.
        return "success".equals(new JSONObject(text).optString("message"));
    }

    @Test
    public void aForgottenPasswordIsResetByTheCodeAndTheUserSignedIn() throws Exception {
        LoginStep login = new LoginStep();
        ResetPasswordPresenter forgot = new ResetPasswordPresenter(RuntimeEnvironment.getApplication(), login);
        forgot.requestResetCode("13800000002", null);
        idleUntil(login.heard, 3);
        // Three callbacks are awaited: start, end, then onCodeSent.
        assertEquals("[start, end, code sent]", login.heard.toString());

        // the reset step (opened on onCodeSent) shows the same number and submits code and password
        CodeStep reset = new CodeStep();
        // A new presenter already returns the number given to the first one. The number is held
        // outside the presenter instance.
        ResetPasswordPresenter presenter = new ResetPasswordPresenter(RuntimeEnvironment.getApplication(), reset);
        assertEquals("13800000002", presenter.getPhoneNumber());
        presenter.submit("4321", "bob-new-pass", null);
        idleUntil(reset.heard, 3);
        assertEquals("[start, end, user]", reset.heard.toString());
        // Submitting the code and new password reports the account's user info, id 102 for this
        // number.
        assertEquals(102L, reset.user.userId);

        assertTrue(signIn("13800000002", "bob-new-pass"));
        // The old password no longer signs in after the reset.
        assertFalse(signIn("13800000002", "bob-pass"));
    }

    @Test
    public void aResetForANumberWithoutAccountIsRefusedAndThePasswordsStay() throws Exception {
        CodeStep reset = new CodeStep();
        ResetPasswordPresenter presenter = new ResetPasswordPresenter(RuntimeEnvironment.getApplication(), reset);
        presenter.requestResetCode("13899999999", null);
        idleUntil(reset.heard, 3);
        // Asking for a code for a number with no account still starts the countdown; the refusal
        // only comes on submit.
        assertEquals("[start, end, countdown]", reset.heard.toString());

        presenter.submit("4321", "whatever-pass", null);
        // Six entries: the first three, then start and end, then the refusal at index 5 with the
        // server's message.
        idleUntil(reset.heard, 6);
        assertEquals("refused no account has this phone", reset.heard.get(5));
        // Another account still signs in with its old password, so the refused reset changed
        // nothing.
        assertTrue(signIn("13800000001", "alice-pass"));
    }

    @Test
    public void aSignedInUserChangesThePasswordByCode() throws Exception {
        // The change step acts for a signed-in user. The test signs in first, through the shared
        // cookie store, before it builds the presenter.
        assertTrue(signIn("13800000003", "carol-pass"));
        CodeStep step = new CodeStep();
        ChangePasswordPresenter presenter = new ChangePasswordPresenter(RuntimeEnvironment.getApplication(), step);
        presenter.submit("1111", "abc", null);
        idleUntil(step.heard, 3);
        // A three-character password is refused. The server's message arrives third, after start
        // and end.
        assertEquals("refused the password needs 6 characters or more", step.heard.get(2));

        presenter.submit("1111", "carol-new-pass", null);
        // The second submission adds start, end and success, so success sits at index 5.
        idleUntil(step.heard, 6);
        assertEquals("success", step.heard.get(5));
        assertTrue(signIn("13800000003", "carol-new-pass"));
    }

    /** The sign-up step: the new account or the refusal. */
    static class SignUpStep implements RegisterView {
        final List<String> heard = new CopyOnWriteArrayList<>();
        /**
         * Keeps the user passed to onLoginSuccess so the account's name can be checked.
         */
        AccountData.UserInfo user;

        @Override public void onLoginSuccess(AccountData.UserInfo userInfo) { user = userInfo; heard.add("signed in"); }
        @Override public void onLoginError() { heard.add("error"); }
        @Override public void onRequestStart() { heard.add("start"); }
        @Override public void onRequestEnd() { heard.add("end"); }
        @Override public void onRequestSuccess(String first, String message, int code) { heard.add("request success"); }
        @Override public void onRequestError(String message, int errorCode, boolean needsBinding) { heard.add("refused " + message); }
    }

    @Test
    public void aNewNumberSignsUpWithItsPasswordAndATakenOneIsRefused() throws Exception {
        // The register presenter takes the number from MobileStateModel, not from submit's
        // arguments, so it is set here first.
        MobileStateModel.INSTANCE.setMobile("13812345678");
        SignUpStep step = new SignUpStep();
        RegisterPresenter presenter = new RegisterPresenter(RuntimeEnvironment.getApplication(), step);
        presenter.submit("2468", "dave-pass", null);
        idleUntil(step.heard, 3);
        assertEquals("[start, end, signed in]", step.heard.toString());
        // The new account is named after the number's last four digits: 5678 gives "user5678".
        assertEquals("user5678", step.user.userName);
        assertTrue(signIn("13812345678", "dave-pass"));

        // Clearing the list lets the second sign-up be checked as a whole from index 0.
        step.heard.clear();
        MobileStateModel.INSTANCE.setMobile("13800000001");
        presenter.submit("2468", "other-pass", null);
        idleUntil(step.heard, 4);
        // A taken number gives four callbacks. The refusal carries the server's message and is
        // followed by onLoginError.
        assertEquals("[start, end, refused an account has this phone already, error]", step.heard.toString());
        // The existing account keeps its password after the refused sign-up.
        assertTrue(signIn("13800000001", "alice-pass"));
    }

    /** The password login step: signed in, or refused with the server's answer. */
    static class PasswordStep implements MobileBindView {
        final List<String> heard = new CopyOnWriteArrayList<>();
        AccountData.UserInfo user;

        @Override public void onLoginSuccess(AccountData.UserInfo profile) { user = profile; heard.add("signed in"); }
        /**
         * The entry uses the response's message, not the first argument.
         */
        @Override public void onLoginFailed(String message, MobileMessage.ResponseMessage response) { heard.add("failed " + response.message); }
        @Override public void onRequestStart() { heard.add("start"); }
        @Override public void onRequestEnd() { heard.add("end"); }
        @Override public void onRequestSuccess(String first, String message, int code) { heard.add("request success"); }
        @Override public void onRequestError(String message, int errorCode, boolean needsBinding) { heard.add("refused " + message); }
    }

    @Test
    public void thePasswordLoginSignsInAndAWrongPasswordFails() throws Exception {
        PasswordStep step = new PasswordStep();
        MobileBindPresenter presenter = new MobileBindPresenter(RuntimeEnvironment.getApplication(), step, null, null);
        presenter.requestBind("13800000002", "wrong-pass", null);
        idleUntil(step.heard, 3);
        // With a wrong password, onLoginFailed arrives third, after start and end, carrying the
        // server's message.
        assertEquals("failed wrong phone or password", step.heard.get(2));

        presenter.requestBind("13800000002", "bob-pass", null);
        idleUntil(step.heard, 6);
        assertEquals("signed in", step.heard.get(5));
        // A correct password signs in as the same account, id 102, that the reset test reaches for
        // this number.
        assertEquals(102L, step.user.userId);
    }
}
