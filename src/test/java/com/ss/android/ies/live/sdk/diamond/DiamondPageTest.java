package com.ss.android.ies.live.sdk.diamond;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bytedance.ugc.wallet.sdk.WalletSdkContext;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.web.method.WalletMethod;
import com.ss.android.essay.mi_live.support.callback.LiveDialogListener;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.essay.mi_live.support.callback.LiveState;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.ies.live.broadcast.wallet.ui.WalletAndDiamondActivity;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.ugc.live.core.ui.app.LiveSdkManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Arrays;
import java.util.Map;

/** The diamonds page (DiamondFragment), opened from a web page of the app: the balance and the server's recharge items. */
@RunWith(RobolectricTestRunner.class)
public class DiamondPageTest {
    private LocalServer server;
    private String before;
    private CookieHandler cookiesBefore;
    private int diamondsBefore;
    private ActivityController<WalletAndDiamondActivity> wallet;
    private LiveEventListener2 loginHelperBefore;
    private LiveDialogListener walletManagerBefore;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        diamondsBefore = WalletManager.getInstance().getDiamond();
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        cookiesBefore = CookieHandler.getDefault();
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-pass")));
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // the live SDK (and the wallet with it) started as the app starts it, for the signed-in alice
        LiveSdkManager.setAppCredentials("partner", "partner-key", "app-key");
        LiveSdkManager.setAppId("7");
        LiveEventListener2 loginHelper = (LiveEventListener2) Proxy.newProxyInstance(
                LiveEventListener2.class.getClassLoader(), new Class<?>[]{LiveEventListener2.class},
                (proxy, method, args) -> "getState".equals(method.getName()) ? new LiveState("alice", "")
                        : method.getReturnType() == boolean.class ? Boolean.TRUE
                        : method.getReturnType() == long.class ? 101L : null);
        LiveDialogListener loginAdapter = (LiveDialogListener) Proxy.newProxyInstance(
                LiveDialogListener.class.getClassLoader(), new Class<?>[]{LiveDialogListener.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? "isEnabled".equals(method.getName())
                        : method.getReturnType() == long.class ? 101L : null);
        LiveSdkManager.setLoginHelper2(loginHelper);
        LiveSdkManager.setLoginAdapter(loginAdapter);
        LiveSdkManager.initialize(TestAppData.install().getAppContext());
        // the SDK is started once per process: an earlier start handed other helpers, which these replace
        loginHelperBefore = LiveSDKContext.inst().getLoginHelper();
        LiveSDKContext.inst().setLoginHelper(loginHelper);
        walletManagerBefore = WalletSdkContext.getInstance().getManager();
        WalletSdkContext.getInstance().setManager(loginAdapter);
        LiveSettingsManager.setInstance(new LiveSettingsManager(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        if (wallet != null) {
            wallet.pause().stop().destroy();
        }
        WalletManager.getInstance().setDiamond(diamondsBefore);
        LiveSDKContext.inst().setLoginHelper(loginHelperBefore);
        WalletSdkContext.getInstance().setManager(walletManagerBefore);
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        CookieHandler.setDefault(cookiesBefore);
        server.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The server stand-in's diamond purses (recharges stay unpaid, so nothing else fills one). */
    @SuppressWarnings("unchecked")
    private Map<Long, Long> diamonds() throws Exception {
        Method store = LocalServer.class.getDeclaredMethod("store");
        store.setAccessible(true);
        Object held = store.invoke(server);
        Field purses = held.getClass().getDeclaredField("diamonds");
        purses.setAccessible(true);
        return (Map<Long, Long>) purses.get(held);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theDiamondTabShowsTheBalanceAndTheServersRechargeItems() throws Exception {
        diamonds().put(101L, 150L);
        // a page of the app asks its bridge for the wallet ("openWltPage")
        Activity page = Robolectric.buildActivity(Activity.class).create().start().resume().get();
        new WalletMethod(new WeakReference<>(page)).a(null, new JSONObject());
        Intent started = shadowOf(page).getNextStartedActivity();
        wallet = Robolectric.buildActivity(WalletAndDiamondActivity.class, started).setup();

        // Alice taps the diamond tab
        wallet.get().findViewById(R.id.tv_diamond).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = wallet.get().findViewById(R.id.list);
        // balance, honour and recharge headers, the server's two items, the footer
        waitFor(() -> list.getAdapter().getItemCount() == 6 && WalletManager.getInstance().getDiamond() == 150);
        assertEquals(6, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        assertEquals("150", text(list, 0, R.id.tv_left_money));
        assertEquals("60", text(list, 3, R.id.diamond));
        assertEquals("60 diamonds", text(list, 3, R.id.desc));
        assertEquals(wallet.get().getString(R.string.rmb_unit_label) + "6.00", text(list, 3, R.id.price));
        assertEquals("300", text(list, 4, R.id.diamond));
        assertEquals(wallet.get().getString(R.string.rmb_unit_label) + "30.00", text(list, 4, R.id.price));
    }
}
