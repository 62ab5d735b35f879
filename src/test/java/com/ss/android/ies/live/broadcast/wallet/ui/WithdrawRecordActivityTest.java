/*
 * Robolectric test of the withdrawal records page's retry path. setUp starts a LocalServer, points
 * NetworkUtils' server property at it, installs a cookie manager and signs the test user in, so
 * requests carry the session. tearDown restores the property, the cookie handler and the server in
 * reverse. The test stops the server so the first load ends in error, starts a fresh server, signs
 * in again and taps the shown error view. It then expects the retried load to end empty.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.bytedance.ies.uikit.recyclerview.LoadingStatusView;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Arrays;

/** The withdrawal records page (shown from the wallet in MyWalletTest): a failed load offers a retry. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawRecordActivityTest {
    private LocalServer server;
    /**
     * A null value means the property was unset before the test, and tearDown then clears it
     * rather than setting it.
     */
    private String before;
    private CookieHandler cookiesBefore;
    private org.robolectric.android.controller.ActivityController<WithdrawRecordActivity> screen;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        cookiesBefore = CookieHandler.getDefault();
        // Accepting all cookies keeps the session cookie from the sign-in below for the page's
        // later requests.
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-pass")));
    }

    @After
    public void tearDown() {
        if (screen != null) {
            // The screen is null when the test failed before building it.
            screen.pause().stop().destroy();
        }
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        CookieHandler.setDefault(cookiesBefore);
        server.stop();
    }

    @Test
    public void aFailedLoadShowsTheErrorAndATapRetries() throws Exception {
        // The server is stopped before the page is built, so its first load cannot reach it and
        // ends in error.
        server.stop();
        screen = Robolectric.buildActivity(WithdrawRecordActivity.class).setup();
        WithdrawRecordActivity activity = screen.get();
        LoadingStatusView status = waitForAnswer(activity);
        assertEquals(LoadingStatusView.STATUS_ERROR, status.getStatus());

        // The new server has a different base URL, so the property is repointed and the sign-in
        // repeated against it.
        server = new LocalServer().start(0);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-pass")));
        // The visible child is the error view; tapping it triggers the reload.
        visibleChild(status).performClick();
        assertEquals(LoadingStatusView.STATUS_EMPTY, waitForAnswer(activity).getStatus());
    }

    private static View visibleChild(LoadingStatusView status) {
        // Returns the first visible child; an AssertionError means the status view showed no
        // state.
        for (int i = 0; i < status.getChildCount(); i++) {
            if (status.getChildAt(i).getVisibility() == View.VISIBLE) {
                return status.getChildAt(i);
            }
        }
        throw new AssertionError("no state shown");
    }

    private static LoadingStatusView waitForAnswer(WithdrawRecordActivity activity) throws InterruptedException {
        LoadingStatusView status = activity.statusView;
        // Up to 2000 rounds of 10 ms, about 20 seconds. The wait stops early at either end state,
        // EMPTY or ERROR; on timeout it returns the status anyway and lets the caller's assertion
        // fail.
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (status.getStatus() == LoadingStatusView.STATUS_EMPTY || status.getStatus() == LoadingStatusView.STATUS_ERROR) {
                break;
            }
            Thread.sleep(10);
        }
        return status;
    }
}
