package com.ss.android.ies.live.broadcast.wallet.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ugc.wallet.sdk.WalletSdkContext;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.ss.android.essay.base.live.bridge.LiveModuleBridge;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.mi_live.support.callback.LiveDialogListener;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.ies.live.sdk.LiveRoomUnderTest;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.ugc.live.core.ui.app.LiveSdkManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the wallet tests run on: the app started (AppUnderTest) with a signed-in user, and the live
 * SDK (and the wallet with it) started as the app starts it, with the app's login bridge. The SDK
 * is started once per process: an earlier start handed it other helpers, which the bridge replaces;
 * stop() puts them back, with the wallet's diamond count and the live settings.
 */
public final class WalletUnderTest {
    private final AppUnderTest app;
    private final int diamondsBefore;
    private LiveEventListener2 loginHelperBefore;
    private LiveDialogListener walletManagerBefore;
    private Object settingsBefore;

    private WalletUnderTest(AppUnderTest app) {
        this.app = app;
        this.diamondsBefore = WalletManager.getInstance().getDiamond();
    }

    public static WalletUnderTest signedInAs(String mobile, String password, long userId) throws Exception {
        WalletUnderTest wallet = new WalletUnderTest(AppUnderTest.start());
        wallet.app.signIn(mobile, password, userId);
        LiveModuleBridge bridge = new LiveModuleBridge();
        LiveSdkManager.setAppCredentials("partner", "partner-key", "app-key");
        LiveSdkManager.setAppId("7");
        LiveSdkManager.setLoginHelper2(bridge);
        LiveSdkManager.setLoginAdapter(bridge);
        LiveSdkManager.initialize(BaseAppData.inst().getAppContext());
        wallet.loginHelperBefore = LiveSDKContext.inst().getLoginHelper();
        LiveSDKContext.inst().setLoginHelper(bridge);
        wallet.walletManagerBefore = WalletSdkContext.getInstance().getManager();
        WalletSdkContext.getInstance().setManager(bridge);
        // the live settings the app's start left, put back after the test
        wallet.settingsBefore = ReflectionHelpers.getStaticField(LiveSettingsManager.class, "sInstance");
        LiveSettingsManager.setInstance(new LiveSettingsManager(RuntimeEnvironment.getApplication()));
        return wallet;
    }

    /** The server stand-in's diamond purses by user (recharges stay unpaid, so nothing else fills one). */
    public Map<Long, Long> diamonds() throws Exception {
        return LiveRoomUnderTest.diamondsAt(app.server());
    }

    /** Runs the main looper until the condition holds (at most twenty seconds). */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() throws Exception {
        WalletManager.getInstance().setDiamond(diamondsBefore);
        LiveSDKContext.inst().setLoginHelper(loginHelperBefore);
        WalletSdkContext.getInstance().setManager(walletManagerBefore);
        ReflectionHelpers.setStaticField(LiveSettingsManager.class, "sInstance", settingsBefore);
        app.stop();
    }
}
