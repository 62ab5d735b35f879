/*
 * Runs WithdrawActivity for the weixin platform against a LocalServer stub while the process looks
 * signed in. setUp points NetworkUtils at the stub through a system property, installs an
 * accept-all cookie manager and posts a login. It also swaps in a fresh LiveSettingsManager and
 * LiveSDKContext with test doubles for analytics and login. tearDown destroys the screen first,
 * then puts back the saved singletons, helper fields, property and cookie handler, and stops the
 * stub last.
 */
package com.ss.android.ies.livebroadcast.withdraw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.essay.mi_live.support.callback.LiveState;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ugc.live.core.ui.analytics.AnalyticsEventSink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Arrays;

/** Withdrawing to WeChat: the amount is required, and the server refuses while the wallet holds nothing. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {
    private LocalServer server;
    /**
     * The server property's value before setUp, or null if it was unset; tearDown clears or
     * restores it accordingly.
     */
    private String before;
    /**
     * The default cookie handler before setUp, put back in tearDown so later tests do not inherit
     * the accept-all manager.
     */
    private CookieHandler cookiesBefore;

    /** The process's live settings (the app's, once made), put back after the test. */
    private LiveSettingsManager heldLiveSettings;

    /**
     * The LiveSDKContext current before setUp, possibly null; its mob click and login helper
     * fields are saved and restored on it.
     */
    private LiveSDKContext heldLive;
    /** The screen, stopped and destroyed after the test (while started it is on the event bus). */
    private org.robolectric.android.controller.ActivityController<WithdrawActivity> controller;
    private Object heldMobClick;
    private Object heldLoginHelper;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        cookiesBefore = CookieHandler.getDefault();
        // A null store makes CookieManager use its default in-memory store, and ACCEPT_ALL keeps
        // cookies from any host.
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-pass")));
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // The private static singleton is read before it is replaced; if it was null, tearDown
        // leaves the fresh one in place.
        heldLiveSettings = org.robolectric.util.ReflectionHelpers.getStaticField(LiveSettingsManager.class, "sInstance");
        LiveSettingsManager.setInstance(new LiveSettingsManager(RuntimeEnvironment.getApplication()));
        // the process's live context (the app's, once made) keeps its own mob click/login helper after the test
        heldLive = org.robolectric.util.ReflectionHelpers.getStaticField(LiveSDKContext.class, "inst");
        heldMobClick = heldLive == null ? null : org.robolectric.util.ReflectionHelpers.getField(heldLive, "mMobClick");
        heldLoginHelper = heldLive == null ? null : org.robolectric.util.ReflectionHelpers.getField(heldLive, "mLoginHelper");
        LiveSDKContext.setInst(new LiveSDKContext(RuntimeEnvironment.getApplication(), "wx", 7));
        // The proxy login helper set next answers getState with user alice, every boolean method
        // with true, every long method with 1 and anything else with null.
        LiveSDKContext.inst().setMobClick(new AnalyticsEventSink());
        // the host app with its signed-in user
        LiveSDKContext.inst().setLoginHelper((LiveEventListener2) Proxy.newProxyInstance(
                LiveEventListener2.class.getClassLoader(), new Class<?>[]{LiveEventListener2.class},
                (proxy, method, args) -> "getState".equals(method.getName()) ? new LiveState("alice", "")
                        : method.getReturnType() == boolean.class ? Boolean.TRUE
                        : method.getReturnType() == long.class ? 1L : null));
    }

    @After
    public void tearDown() {
        // The screen is torn down before anything it may use is restored; controller stays null if
        // a test failed before building it.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (heldLive != null) {
            org.robolectric.util.ReflectionHelpers.setField(heldLive, "mMobClick", heldMobClick);
            org.robolectric.util.ReflectionHelpers.setField(heldLive, "mLoginHelper", heldLoginHelper);
        }
        if (heldLiveSettings != null) {
            org.robolectric.util.ReflectionHelpers.setStaticField(LiveSettingsManager.class, "sInstance", heldLiveSettings);
        }
        // System.setProperty rejects a null value, so an unset property is cleared instead.
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        CookieHandler.setDefault(cookiesBefore);
        server.stop();
    }

    @Test
    public void aWithdrawalNeedsAnAmountAndIsRefusedWhileTheWalletIsEmpty() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class).putExtra("platform", "weixin");
        controller = Robolectric.buildActivity(WithdrawActivity.class, intent).setup();
        WithdrawActivity screen = controller.get();
        // Runs the tasks that setup left queued on the main looper before the first click.
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.commit).performClick();
        // With the amount field empty, the toast is already shown when the click returns, before
        // the looper is idled.
        assertEquals(screen.getString(R.string.withdraw_amount_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.withdraw_amount)).setText("1");
        screen.findViewById(R.id.commit).performClick();
        // Polls up to 2000 times 10 ms, about 20 seconds, idling the main looper each round so the
        // answer can reach the screen; it stops as soon as a second toast is shown.
        for (int i = 0; i < 2000 && ShadowToast.shownToastCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two toasts in all: the empty-amount one and the server's refusal, whose text mentions
        // the wallet holding 0.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("holds 0"));
    }

    @Test
    public void theProgressShowsWhileAWithdrawalIsSentAndGoesWhenItIsAnswered() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class).putExtra("platform", "weixin");
        controller = Robolectric.buildActivity(WithdrawActivity.class, intent).setup();
        WithdrawActivity screen = controller.get();

        ((EditText) screen.findViewById(R.id.withdraw_amount)).setText("1");
        screen.findViewById(R.id.commit).performClick();
        // The progress dialog is already showing right after the click, before the looper has run
        // anything.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        for (int i = 0; i < 2000 && ShadowToast.shownToastCount() < 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        // Toast counts start from zero in each test, so the single toast here is the answer, and
        // by then the dialog is gone.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anAmountThatIsNotANumberAsksForAnAmount() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class).putExtra("platform", "weixin");
        controller = Robolectric.buildActivity(WithdrawActivity.class, intent).setup();
        WithdrawActivity screen = controller.get();

        ((EditText) screen.findViewById(R.id.withdraw_amount)).setText("ten");
        screen.findViewById(R.id.commit).performClick();
        // Text that is not a number gets the same message as an empty field.
        assertEquals(screen.getString(R.string.withdraw_amount_empty), ShadowToast.getTextOfLatestToast());
    }
}
