/*
 * Runs the account's phone and e-mail bind, unbind, password login and platform removal against a
 * LocalServer, reached because SERVER_PROPERTY points at its base URL. setUp signs in with a
 * platform code, and a process-wide accept-all CookieManager keeps that session for every later
 * request. The calls answer asynchronously by posting to a main-looper Handler, which copies each
 * message into got. answer() drives the looper until a reply is there and takes the oldest one.
 * tearDown restores the cookie handler and the property, then stops the server.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.mobilelib.MobileMessage;
import com.ss.android.sdk.app.BindPlatformTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Binding a phone and an e-mail to the account, as the account screens send it through
 * MobileMessage, and taking a platform off it (BindPlatformTask).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountBindRouteTest {
    private LocalServer server;
    private String before;
    private CookieHandler cookiesBefore;
    /**
     * Replies in arrival order; answer() removes from the front, so a test reads them in the order
     * its calls were made.
     */
    private final List<Message> got = new ArrayList<>();
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        // The old value is saved so tearDown can put it back, or clear it when it was unset.
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        cookiesBefore = CookieHandler.getDefault();
        // Without a cookie manager the session cookie from the login below would not be kept, and
        // the account calls would go out without it.
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a Message after handleMessage returns, so a copy is stored;
                // keeping msg itself could later show cleared or reused fields.
                Message copy = Message.obtain();
                copy.copyFrom(msg);
                got.add(copy);
            }
        };
        // a platform account has no phone yet
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://api.example/2/auth/login/",
                Arrays.asList(new BasicNameValuePair("platform", "weixin"), new BasicNameValuePair("code", "wx-1"))));
        // A failed login fails setUp, so no test runs without a session.
        assertEquals("success", login.getString("message"));
    }

    @After
    public void tearDown() {
        CookieHandler.setDefault(cookiesBefore);
        // System.setProperty rejects a null value, so an unset property is cleared instead.
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    /**
     * Polls up to 400 times at 50 ms (about 20 s). If no reply arrives, got.remove(0) throws
     * IndexOutOfBoundsException and the test fails.
     */
    private Message answer() throws Exception {
        for (int i = 0; i < 400 && got.isEmpty(); i++) {
            Thread.sleep(50);
            // Runs every message queued on the main looper so far; without it, posted replies
            // would stay queued and got would stay empty.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.remove(0);
    }

    @Test
    public void aPhoneAndAnEmailAreBoundAndThePhoneUnbound() throws Exception {
        MobileMessage api = new MobileMessage(RuntimeEnvironment.getApplication());
        api.sendBind(handler, "13900000007", "1234", null);
        Message bound = answer();
        assertEquals(MobileMessage.WHAT_SUCCESS, bound.what);
        // The bind result carries the updated user info, whose mobile field now holds the bound
        // number.
        assertEquals("13900000007", ((MobileMessage.BindResultMessage) bound.obj).userInfo.getString("mobile"));

        // start asks for the account's current phone state, which comes back as a
        // MobileResultMessage.
        api.start(handler);
        Message state = answer();
        assertEquals("13900000007", ((MobileMessage.MobileResultMessage) state.obj).mobile);

        // The e-mail bind sends the already bound phone along with the address.
        api.sendEmailBind(handler, "13900000007", "me@mail.example", null);
        assertEquals(MobileMessage.WHAT_SUCCESS, answer().what);

        api.sendUnbind(handler, "13900000007");
        assertEquals(MobileMessage.WHAT_SUCCESS, answer().what);
        api.start(handler);
        // After unbinding, the phone state reports an empty string rather than the old number.
        assertEquals("", ((MobileMessage.MobileResultMessage) answer().obj).mobile);
    }

    @Test
    public void aPhoneOfAnotherAccountIsRefused() throws Exception {
        // Alice's phone
        new MobileMessage(RuntimeEnvironment.getApplication()).sendBind(handler, "13800000001", "1234", null);
        Message refused = answer();
        // The number already belongs to another seeded account, so the reply is WHAT_FAILURE with
        // the server's reason in its message.
        assertEquals(MobileMessage.WHAT_FAILURE, refused.what);
        assertTrue(((MobileMessage.ResponseMessage) refused.obj).message.contains("another account"));
    }

    @Test
    public void thePasswordSentWithTheBindSignsInWithThePhone() throws Exception {
        MobileMessage api = new MobileMessage(RuntimeEnvironment.getApplication());
        // as BindMobilePresenter.submit sends the bind step
        api.sendBind(handler, "13900000008", "1234", "new-secret", null);
        assertEquals(MobileMessage.WHAT_SUCCESS, answer().what);
        // The password sent with the bind now signs in with the phone; a different password fails,
        // so it really is checked.
        api.sendPasswordLogin(handler, "13900000008", "new-secret", null);
        assertEquals(MobileMessage.WHAT_SUCCESS, answer().what);
        api.sendPasswordLogin(handler, "13900000008", "other", null);
        assertEquals(MobileMessage.WHAT_FAILURE, answer().what);
    }

    @Test
    public void theBoundPlatformIsTakenOffOnce() throws Exception {
        new BindPlatformTask(RuntimeEnvironment.getApplication(), handler, "weixin").execute();
        Message off = answer();
        // The first removal answers 1019 with the platform name as obj.
        assertEquals(1019, off.what);
        assertEquals("weixin", off.obj);
        // The empty connects list in the user info shows the server really dropped the platform.
        assertEquals(0, new JSONObject(NetworkUtils.executeGet(0, "https://i.example/2/user/info/"))
                .getJSONObject("data").getJSONArray("connects").length());

        new BindPlatformTask(RuntimeEnvironment.getApplication(), handler, "weixin").execute();
        // A second removal of the same platform gets 1020 instead, since nothing is bound any
        // more.
        assertEquals(1020, answer().what);
    }
}
