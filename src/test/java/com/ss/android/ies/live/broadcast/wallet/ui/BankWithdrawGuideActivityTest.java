package com.ss.android.ies.live.broadcast.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.essay.mi_live.support.callback.LiveState;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ugc.live.core.ui.analytics.AnalyticsEventSink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Arrays;

/** Binding a bank card for withdrawals: the details are checked and a code sent, the agreed code binds the card. */
@RunWith(RobolectricTestRunner.class)
public class BankWithdrawGuideActivityTest {
    private LocalServer server;
    private String before;
    private CookieHandler cookiesBefore;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        cookiesBefore = CookieHandler.getDefault();
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-pass")));
        Fresco.initialize(RuntimeEnvironment.getApplication());
        LiveSDKContext.setInst(new LiveSDKContext(RuntimeEnvironment.getApplication(), "wx", 7));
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
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        CookieHandler.setDefault(cookiesBefore);
        server.stop();
    }

    @Test
    public void aCardIsBoundWithTheCodeSentToItsPhone() throws Exception {
        BankWithdrawGuideActivity guide = Robolectric.buildActivity(BankWithdrawGuideActivity.class).setup().get();

        guide.findViewById(R.id.get_verify_code).performClick();
        assertEquals(guide.getString(R.string.bank_info_error), ShadowToast.getTextOfLatestToast());
        assertFalse(guide.findViewById(R.id.next).isEnabled());

        ((EditText) guide.findViewById(R.id.name)).setText("Alice");
        ((EditText) guide.findViewById(R.id.id)).setText("110101199001011234");
        ((EditText) guide.findViewById(R.id.bank_num)).setText("4111111111111111");
        ((EditText) guide.findViewById(R.id.phone_num)).setText("13800000001");
        guide.findViewById(R.id.get_verify_code).performClick();
        waitUntil(() -> guide.findViewById(R.id.next).isEnabled());
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), guide.findViewById(R.id.next).isEnabled());

        ((EditText) guide.findViewById(R.id.verify_code)).setText("123456");
        ((CheckBox) guide.findViewById(R.id.cb_agree_protocal)).setChecked(true);
        guide.findViewById(R.id.next).performClick();
        waitUntil(guide::isFinishing);

        // bound; with nothing in the wallet the withdraw screen is not opened and the guide closes
        assertTrue(guide.isFinishing());
        assertEquals(guide.getString(R.string.withdraw_available_money_not_enough), ShadowToast.getTextOfLatestToast());
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
