package com.ss.android.essay.joke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.bytedance.ies.sm.ServiceLocator;
import com.bytedance.ugc.wallet.api.impl.ChargeDealFetcher;
import com.bytedance.ugc.wallet.api.impl.ChargeOrderImpl;
import com.bytedance.ugc.wallet.api.impl.ChargeStatusApi;
import com.bytedance.ugc.wallet.api.impl.DiamondOrderImpl;
import com.bytedance.ugc.wallet.mvp.presenter.RechargePresenter;
import com.bytedance.ugc.wallet.mvp.view.RechargeView;
import com.bytedance.ugc.wallet.pay.WXPayHelper;
import com.bytedance.ugc.wallet.sdk.WalletSdkContext;
import com.ss.android.essay.mi_live.LiveService;
import com.ss.android.essay.stubserver.ServerForTest;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.ugc.live.core.ui.app.LiveSdkManager;
import com.ss.android.essay.base.live.bridge.FaceModelProvider;
import com.ss.android.ies.live.broadcast.LiveBroadcastManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import com.ss.android.essay.base.main.EssayTabActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;


/**
 * The live SDK is started by the program's start: the application (as AppStartTest runs it, in
 * the same sandbox) hands the live module its side and its context, so the SDK has the app's
 * context, its settings manager loaded by AppData, and the app's WeChat id, with which its wallet
 * hands a recharge's order to WeChat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class LiveStartTest {
    private static ServerForTest served;

    @BeforeClass
    public static void startServer() throws Exception {
        // its own port, named to the app as the README's start names it (essay.server): the default
        // port is taken in turn by other start tests, whose server may still be going
        served = ServerForTest.start();
    }

    @AfterClass
    public static void stopServer() {
        served.stop();
    }

    @Test
    public void theStartHandsTheLiveSdkTheAppContext() {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull("the live module is not bound", ServiceLocator.getService(LiveService.class));
        LiveSDKContext sdk = LiveSDKContext.inst();
        assertNotNull("the live SDK was never started", sdk);
        // the application that started it (an earlier start of this sandbox holds it once started)
        assertTrue(sdk.getContext() instanceof EssayApplication);
        assertEquals(((EssayApplication) app).getAid(), sdk.getAId());
        // the going-live page's media facts (the app in front, the beauty licence, the face model)
        assertTrue(LiveBroadcastManager.getInstance().getLiveListener() instanceof FaceModelProvider);
        // the settings manager the SDK reads (the share config among them) is set
        assertNotNull(LiveSettingsManager.getInstance());
        // the live settings are loaded where the SDK says (AppData's load), with the SDK up
        AppData.inst().loadData(app);
        assertNotNull(LiveSdkManager.inst());
    }

    @Test
    public void aWeChatRechargeOnTheWalletTheStartMadeSendsTheOrderToWeChatAndStaysUnpaid() throws Exception {
        // the start handed the live SDK the app's WeChat id, which its wallet pays with
        assertEquals(AppData.inst().getWxAppId(), WalletSdkContext.getInstance().getAppId());
        StartedApp.signIn("13800000001", "alice-pass", 101L);
        List<String> steps = new ArrayList<>();
        // the diamonds page's recharge (DiamondFragment's presenter), paid with WeChat
        RechargePresenter recharge = new RechargePresenter(new ChargeDealFetcher(), new DiamondOrderImpl(),
                new ChargeOrderImpl(), new ChargeStatusApi());
        recharge.setActivity(Robolectric.buildActivity(Activity.class).create().get());
        recharge.attachView((RechargeView) Proxy.newProxyInstance(RechargeView.class.getClassLoader(),
                new Class<?>[]{RechargeView.class}, (proxy, method, args) -> steps.add(method.getName())));
        try {
            recharge.startRecharge(7, 60, 1);
            for (long end = System.currentTimeMillis() + 20000; !steps.contains("onOrderReceived")
                    && System.currentTimeMillis() < end; ) {
                StartedApp.idle(20);
            }
            StartedApp.idle(50);

            assertEquals("the order was not made", "[showCreatingOrder, onCreateOrderFinished, onOrderReceived]",
                    steps.toString());
            // WeChat (not on this phone) never answers: the recharge waits, unpaid
            assertSame(recharge, WXPayHelper.getPayCallback());
        } finally {
            WXPayHelper.setPayCallback(null);
            StartedApp.signOut();
        }
    }

    /**
     * The main screen, come to the front, loads the live settings from the server: the broadcast's
     * heartbeat interval (room_ping_interval, seconds) and the digg delay are the server's, not 0
     * (a heartbeat at 0 s re-posts itself at once).
     */
    @Test
    public void theMainScreenLoadsTheLiveSettingsTheBroadcastsHeartbeatRunsOn() throws Exception {
        // the live settings of a fresh install (the process's were loaded within the hour, by an earlier test)
        LiveSettingsManager held = ReflectionHelpers.getStaticField(LiveSettingsManager.class, "sInstance");
        LiveSettingsManager fresh = new LiveSettingsManager(RuntimeEnvironment.getApplication());
        LiveSettingsManager.setInstance(fresh);
        ActivityController<EssayTabActivity> main = Robolectric.buildActivity(EssayTabActivity.class).setup();
        try {
            // loaded: stamped with the time of the server's answer
            long end = System.currentTimeMillis() + 20000;
            while ((long) ReflectionHelpers.getField(fresh, "lastSyncTime") == 0 && System.currentTimeMillis() < end) {
                StartedApp.idle(20);
            }
            assertTrue("the live settings were not loaded", (long) ReflectionHelpers.getField(fresh, "lastSyncTime") > 0);
            assertEquals(30, fresh.getRoomPingInterval());
            assertEquals(1, (int) ReflectionHelpers.getField(fresh, "diggDelay"));
        } finally {
            main.pause().stop().destroy();
            if (held != null) {
                LiveSettingsManager.setInstance(held);
            }
        }
    }
}
