/*
 * Runs wallet presenters and the record screen against a local stub server. setUp starts the
 * server on a free port and points the server property at it. It also installs an accept-all
 * cookie manager, so a login's cookies go with later calls, and gives the wallet context a
 * listener that records logged events. tearDown restores the property, the cookie handler and any
 * earlier listener, then stops the current server. View calls are recorded in order in steps,
 * either by the inner RechargeView or by dynamic proxies. Asynchronous tests wait by idling the
 * main looper in short sleeps.
 */
package com.bytedance.ugc.wallet.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.bytedance.ugc.wallet.api.impl.ChargeDealFetcher;
import com.bytedance.ugc.wallet.api.impl.ChargeOrderImpl;
import com.bytedance.ugc.wallet.api.impl.ChargeStatusApi;
import com.bytedance.ugc.wallet.api.impl.DiamondOrderImpl;
import com.bytedance.ugc.wallet.api.impl.WithdrawSubmitter;
import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.bytedance.ies.uikit.recyclerview.LoadingStatusView;
import com.bytedance.ugc.wallet.model.ChargeDeal;
import com.bytedance.ugc.wallet.model.ChargeRecordList;
import com.bytedance.ugc.wallet.model.OrderInfo;
import com.bytedance.ugc.wallet.mvp.view.ChargeRecordView;
import com.bytedance.ugc.wallet.mvp.view.RechargeView;
import com.bytedance.ugc.wallet.mvp.view.WalletView;
import com.bytedance.ugc.wallet.sdk.WalletListener;
import com.bytedance.ugc.wallet.sdk.WalletSdkContext;
import com.bytedance.ugc.wallet.ui.ChargeRecordActivity;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.stubserver.LocalServer;

import org.json.JSONObject;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Paying in and out of the wallet: a recharge's order is made at the server and the unpaid Alipay answer ends it as cancelled; a withdrawal is refused while the wallet holds nothing. */
@RunWith(RobolectricTestRunner.class)
public class RechargePresenterTest {
    /**
     * Not final: the last test stops this server and starts a new one mid-test.
     */
    private LocalServer server;
    /**
     * The earlier server property, or null if none was set, so tearDown can restore the exact
     * prior state.
     */
    private String before;
    private CookieHandler cookiesBefore;
    /**
     * View calls in order, compared through their toString as a bracketed, comma-separated list.
     */
    private final List<String> steps = new ArrayList<>();
    /**
     * One "label:tag" entry for each event the listener receives.
     */
    private final List<String> events = new ArrayList<>();
    // the process's wallet context (the app's, once made) and its listener, put back after (a context
    // this test made stays, as init makes one only once)
    private WalletSdkContext walletBefore;
    /**
     * Put back in tearDown only when a wallet context existed before this test.
     */
    private WalletListener listenerBefore;

    @Before
    public void setUp() throws Exception {
        // Started on port 0 so the system picks a free port; baseUrl reports the address that was
        // chosen.
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        cookiesBefore = CookieHandler.getDefault();
        // A CookieManager built with a null store uses an in-memory store. ACCEPT_ALL keeps every
        // cookie, so the session cookie from a login is sent with later wallet requests.
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        // The static field is read directly so tearDown knows whether a context existed before
        // this test.
        walletBefore = org.robolectric.util.ReflectionHelpers.getStaticField(WalletSdkContext.class, "instance");
        WalletSdkContext.init(new WalletSdkContext("wallet"));
        listenerBefore = WalletSdkContext.getInstance().getListener();
        // Both overloads record the same "label:tag", so the events list does not depend on which
        // one the presenter calls.
        WalletSdkContext.getInstance().setListener(new WalletListener() {
            @Override
            public void logEvent(Context context, String label, String tag) {
                events.add(label + ":" + tag);
            }

            @Override
            public void logEvent(Context context, String label, String tag, long duration, long value, JSONObject extraInfo) {
                events.add(label + ":" + tag);
            }
        });
    }

    @After
    public void tearDown() {
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        CookieHandler.setDefault(cookiesBefore);
        if (walletBefore != null) {
            walletBefore.setListener(listenerBefore);
        }
        // Stops whichever server is current, including the one the last test starts.
        server.stop();
    }

    @Test
    public void anAlipayRechargeMakesTheOrderAndEndsUnpaid() throws Exception {
        // Recharging is for a signed-in user.
        NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-pass")));
        // Real API implementations are used, so every request goes to the stub server set in
        // setUp.
        RechargePresenter presenter = new RechargePresenter(new ChargeDealFetcher(), new DiamondOrderImpl(),
                new ChargeOrderImpl(), new ChargeStatusApi());
        // A created, not resumed, activity is given to the presenter for the payment step.
        presenter.setActivity(Robolectric.buildActivity(Activity.class).create().get());
        presenter.attachView(new View());

        presenter.startRecharge(7, 60, 0);
        // Waits up to about 20 seconds (2000 rounds of 10 ms) and stops as soon as chargeError is
        // recorded. Each round idles the main looper so posted results reach the view.
        for (int i = 0; i < 2000 && !steps.contains("chargeError"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Expected order: order creation starts and finishes, the order arrives with pay channel
        // 0, then the charge fails.
        assertEquals("[creatingOrder, orderFinished, order 0, chargeError]", steps.toString());
        // The whole events list is the failure message, so a missing cancel event shows what was
        // logged instead.
        assertTrue(events.toString(), events.contains("recharge_pay_result:cancel"));
    }

    @Test
    public void aWithdrawalIsRefusedWhileTheWalletHoldsNothing() throws Exception {
        NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-pass")));
        // A fresh login first, for the same reason as in the recharge test.
        WithdrawPresenter presenter = new WithdrawPresenter(new WithdrawSubmitter());
        // The wallet screen, of which the calls are kept in order.
        presenter.attachView((WalletView) Proxy.newProxyInstance(WalletView.class.getClassLoader(),
                new Class<?>[]{WalletView.class}, (proxy, method, args) -> {
                    // Each call records the method name, plus the server's error message when the
                    // first argument is an ApiServerException. The proxy returns null, which suits
                    // void methods.
                    steps.add(method.getName() + (args != null && args[0] instanceof ApiServerException
                            ? " " + ((ApiServerException) args[0]).getErrorMsg() : ""));
                    return null;
                }));

        presenter.startWithdraw(100, "alipay");
        // Waits until three view calls are recorded or about 20 seconds pass.
        for (int i = 0; i < 2000 && steps.size() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The loading indicator is shown and hidden before the error arrives with the server's
        // insufficient_balance message.
        assertEquals("[showLoading, hideLoading, showError insufficient_balance]", steps.toString());
    }

    @Test
    public void aRecordPageWithoutItsListStillReachesTheRecordsScreen() {
        // No network is involved: the refresh answer is passed straight to handleMsg, as the
        // presenter's handler would receive it.
        ChargeRecordPresenter presenter = new ChargeRecordPresenter();
        presenter.attachView((ChargeRecordView) Proxy.newProxyInstance(ChargeRecordView.class.getClassLoader(),
                new Class<?>[]{ChargeRecordView.class}, (proxy, method, args) -> {
                    steps.add(method.getName());
                    return null;
                }));

        // a refresh answered with a page whose record list is null
        presenter.handleMsg(android.os.Message.obtain(null, 4097, new ChargeRecordList()));

        // A page with a null record list still hides the refresh indicator and then shows the
        // records screen.
        assertEquals("[hideRefreshing, showRecords]", steps.toString());
    }

    @Test
    public void aLoadMoreAfterAFailedFirstLoadEndsWithoutTheSpinner() throws Exception {
        // With the server stopped, the screen's first load fails; the loop waits until the status
        // view shows STATUS_ERROR.
        server.stop();
        ChargeRecordActivity records = Robolectric.buildActivity(ChargeRecordActivity.class).setup().get();
        LoadingStatusView status = (LoadingStatusView) records.findViewById(com.bytedance.ugc.wallet.R.id.record_status_view);
        for (int i = 0; i < 2000 && status.getStatus() != LoadingStatusView.STATUS_ERROR; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The new server gets a new port, so the property has to be set again; tearDown stops this
        // one.
        server = new LocalServer().start(0);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());

        // the list asks for the next page: the server answers an empty one
        records.loadMore(true);
        // android.view.View is written out in full because the inner class named View hides it in
        // this file.
        android.view.View list = records.findViewById(com.bytedance.ugc.wallet.R.id.record_refresh_layout);
        for (int i = 0; i < 2000 && list.getVisibility() != android.view.View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The list is visible again and the status view has returned to STATUS_NONE, so no loading
        // state is left after the empty next page.
        assertEquals(android.view.View.VISIBLE, list.getVisibility());
        assertEquals(LoadingStatusView.STATUS_NONE, status.getStatus());
    }

    /**
     * Records a short word for each RechargeView call. onOrderReceived adds the order's pay
     * channel, and onCreateOrderError adds the exception's text, so the recorded steps can tell
     * different outcomes apart.
     */
    private class View implements RechargeView {
        @Override public void showLoading() { steps.add("loading"); }
        @Override public void hideLoading() { steps.add("hideLoading"); }
        @Override public void showDeals(List<ChargeDeal> deals) { steps.add("deals"); }
        @Override public void showLoadError(Exception e) { steps.add("loadError"); }
        @Override public void showCreatingOrder() { steps.add("creatingOrder"); }
        @Override public void onCreateOrderFinished() { steps.add("orderFinished"); }
        @Override public void onCreateOrderError(Exception e) { steps.add("orderError " + e); }
        @Override public void onOrderReceived(OrderInfo orderInfo) { steps.add("order " + orderInfo.getPayChannel()); }
        @Override public void onChargeError(Exception e) { steps.add("chargeError"); }
        @Override public void onChargeResult(boolean success) { steps.add("charged " + success); }
        @Override public void onPayFinished() { steps.add("payFinished"); }
        @Override public void onExchangeError(Exception e) { steps.add("exchangeError"); }
        @Override public void onExchangeResult(boolean success) { steps.add("exchanged " + success); }
    }
}
