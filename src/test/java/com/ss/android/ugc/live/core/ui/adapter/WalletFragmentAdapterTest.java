package com.ss.android.ugc.live.core.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bytedance.ugc.wallet.R;
import com.bytedance.ugc.wallet.model.ChargeDeal;
import com.bytedance.ugc.wallet.sdk.WalletSdkContext;
import com.bytedance.ugc.wallet.ui.ChargeDealActivity;
import com.bytedance.ugc.wallet.ui.ChargeRecordActivity;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.ugc.live.core.ui.app.LiveSdkManager;
import com.ss.android.ugc.live.core.ui.pay.PayDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.diamond.DiamondFragment;
import com.ss.android.essay.joke.StartedApp;
import com.ss.android.newmedia.TestAppData;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.lang.reflect.Proxy;
import java.util.Arrays;

/** The wallet's recharge page shows the live SDK's diamond page, which the app hands the wallet as its session; it and its records show no view's id as its words. */
@RunWith(RobolectricTestRunner.class)
public class WalletFragmentAdapterTest {
    private LocalServer server;
    private String before;
    private CookieHandler cookiesBefore;
    // the process's wallet context (the app's, once made) and its session, put back after (a context
    // this test made stays, as init makes one only once)
    private WalletSdkContext walletBefore;
    private com.bytedance.ugc.wallet.sdk.FragmentProvider sessionBefore;
    /** The screens a test built, destroyed after it (the recharge page and its diamond page are on the event bus while shown). */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        cookiesBefore = CookieHandler.getDefault();
        TestAppData.install();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        walletBefore = org.robolectric.util.ReflectionHelpers.getStaticField(WalletSdkContext.class, "instance");
        WalletSdkContext.init(new WalletSdkContext("wallet"));
        sessionBefore = WalletSdkContext.getInstance().getSession();
        WalletSdkContext.getInstance().setSession(new WalletFragmentAdapter());
    }

    @After
    public void tearDown() {
        for (org.robolectric.android.controller.ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        if (walletBefore != null) {
            walletBefore.setSession(sessionBefore);
        }
        CookieHandler.setDefault(cookiesBefore);
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    private <T extends android.app.Activity> T open(org.robolectric.android.controller.ActivityController<T> screen) {
        screens.add(screen.setup());
        return screen.get();
    }

    @Test
    public void theRechargePageHostsTheDiamondPage() {
        ChargeDealActivity page = open(Robolectric.buildActivity(ChargeDealActivity.class));

        assertTrue(page.getSupportFragmentManager().findFragmentByTag("my_diamond") instanceof DiamondFragment);
    }

    @Test
    public void theRecordsButtonOpensTheRechargeRecords() throws Exception {
        // Alice, signed in, has recharged nothing that was paid (payment answers unpaid)
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-pass"))));
        assertEquals("success", login.getString("message"));
        ChargeDealActivity page = open(Robolectric.buildActivity(ChargeDealActivity.class));
        StartedApp.assertNoIdWords(page.getWindow().getDecorView());

        page.findViewById(R.id.right_text_btn).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(ChargeRecordActivity.class.getName(), opened.getComponent().getClassName());

        ChargeRecordActivity records = open(Robolectric.buildActivity(ChargeRecordActivity.class, opened));
        View list = records.findViewById(R.id.record_refresh_layout);
        View status = records.findViewById(R.id.record_status_view);
        // the list is hidden while the records load too: wait for the load's end (rows or the empty state)
        long deadline = System.currentTimeMillis() + 20000;
        while (list.getVisibility() != View.VISIBLE && !hasShownText(status, records.getString(R.string.text_hint_null))
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // no records: the empty state in place of the list
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(hasShownText(status, records.getString(R.string.text_hint_null)));
        StartedApp.assertNoIdWords(records.getWindow().getDecorView());
    }

    @Test
    public void aDealPaidWithAlipayOnTheRechargePageEndsUnpaid() throws Exception {
        // the live SDK as the app starts it (the wallet's pay dialog, the user's last pay channel)
        LiveSdkManager.setAppCredentials("partner", "partner-key", "app-key");
        LiveSdkManager.setAppId("7");
        LiveSdkManager.setLoginHelper2((LiveEventListener2) Proxy.newProxyInstance(LiveEventListener2.class.getClassLoader(),
                new Class<?>[]{LiveEventListener2.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == long.class ? 0L : type == int.class ? 0 : null;
                }));
        LiveSdkManager.initialize(BaseAppData.inst().getAppContext());
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        JSONObject login = new JSONObject(NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-pass"))));
        assertEquals("success", login.getString("message"));
        ChargeDealActivity page = open(Robolectric.buildActivity(ChargeDealActivity.class));

        // the recharge items from the server; the first (60 diamonds for 6.00) tapped
        android.support.v7.widget.RecyclerView deals = (android.support.v7.widget.RecyclerView) page.getSupportFragmentManager()
                .findFragmentByTag("my_diamond").getView().findViewById(com.ss.android.ies.live.sdk.R.id.list);
        // the list counts its three header rows and its footer before any item comes
        long deadline = System.currentTimeMillis() + 20000;
        while (deals.getAdapter().getItemCount() <= 4 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // the first item below the wallet's three header rows, as the list binds it (the screen here is short)
        android.support.v7.widget.RecyclerView.Adapter adapter = deals.getAdapter();
        android.support.v7.widget.RecyclerView.ViewHolder first = adapter.createViewHolder(deals, adapter.getItemViewType(3));
        adapter.bindViewHolder(first, 3);
        View row = first.itemView;
        assertEquals(page.getString(R.string.rmb_unit_label) + "6.00",
                ((android.widget.TextView) row.findViewById(com.ss.android.ies.live.sdk.R.id.price)).getText().toString());
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the app's pay dialog, which the live start-up hands the SDK
        PayDialog pay = (PayDialog) ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        assertEquals(page.getString(R.string.rmb_unit_label) + "6.00",
                ((android.widget.TextView) pay.findViewById(com.ss.android.ugc.live.core.ui.R.id.real_price)).getText().toString());

        // Alipay chosen and paid: the order is made at the server, Alipay (a stand-in) answers unpaid
        pay.findViewById(com.ss.android.ugc.live.core.ui.R.id.ali_pay).performClick();
        pay.findViewById(com.ss.android.ugc.live.core.ui.R.id.pay_btn).performClick();
        deadline = System.currentTimeMillis() + 20000;
        while (!page.getString(R.string.charge_fail).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertEquals(page.getString(R.string.charge_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSandboxUsersLastTestPaymentIsTheOneMarkedInThePayDialogs() {
        // the user's pay settings as the live start-up hands them to the wallet; a sandbox user who last paid by TEST
        SharePrefCache prefs = SharePrefCache.inst();
        if (!prefs.isInit()) {
            prefs.init(RuntimeEnvironment.getApplication());
        }
        com.bytedance.ugc.wallet.WalletUserInfo userBefore = WalletSdkContext.getInstance().getUserInfo();
        boolean sandboxBefore = prefs.isTestSandbox();
        String channelBefore = org.robolectric.util.ReflectionHelpers.getField(prefs, "mLastPayChannel");
        WalletSdkContext.getInstance().setUserInfo(prefs);
        prefs.setTestSandbox(true);
        prefs.setLastPayChannel("TEST");
        try {
            ChargeDealActivity page = open(Robolectric.buildActivity(ChargeDealActivity.class));
            ChargeDeal deal = new ChargeDeal();
            deal.setPrice(600);
            deal.setExchangePrice(600);
            // the app's pay dialog and the wallet's own: only the test payment is offered, and it is the one marked
            for (com.bytedance.ugc.wallet.ui.BaseDialog pay : new com.bytedance.ugc.wallet.ui.BaseDialog[]{
                    new PayDialog(page), new com.bytedance.ugc.wallet.ui.PayDialog(page)}) {
                pay.bindDeal(deal);
                pay.show();
                assertEquals(View.VISIBLE, pay.findViewById(R.id.test_pay).getVisibility());
                assertEquals(View.VISIBLE, pay.findViewById(R.id.test_select).getVisibility());
                pay.dismiss();
            }
        } finally {
            prefs.setTestSandbox(sandboxBefore);
            prefs.setLastPayChannel(channelBefore);
            WalletSdkContext.getInstance().setUserInfo(userBefore);
        }
    }

    private static boolean hasShownText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof android.widget.TextView) {
            return text.contentEquals(((android.widget.TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasShownText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
