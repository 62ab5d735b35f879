package com.ss.android.ies.live.broadcast.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bytedance.ugc.wallet.sdk.WalletSdkContext;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.ss.android.essay.base.live.bridge.LiveModuleBridge;
import com.ss.android.essay.base.profile.ui.MyFragment;
import com.ss.android.essay.base.user.EssayAccountActivity;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.mi_live.support.callback.LiveDialogListener;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.ugc.live.core.ui.app.LiveSdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The wallet as a signed-in user reaches it: the mine tab's wallet row (route 23, registered by the
 * live start-up) opens the wallet page, which shows what the server keeps (money, diamonds) and
 * leads to withdrawing (the protocol agreed first; Alipay not authorised yet: its guide), as the
 * account screen's Alipay row does (route 22).
 */
@RunWith(RobolectricTestRunner.class)
public class MyWalletTest {
    private AppUnderTest app;
    private ActivityController<FragmentActivity> tabs;
    private ActivityController<WalletAndDiamondActivity> wallet;
    private ActivityController<EssayAccountActivity> accountScreen;
    private int diamondsBefore;
    private LiveEventListener2 loginHelperBefore;
    private LiveDialogListener walletManagerBefore;

    @Before
    public void setUp() throws Exception {
        app = AppUnderTest.start();
        diamondsBefore = WalletManager.getInstance().getDiamond();
        app.signIn("13800000001", "alice-pass", 101L);
        // the live SDK (and the wallet with it) started as the app starts it, with the app's login bridge
        LiveModuleBridge bridge = new LiveModuleBridge();
        LiveSdkManager.setAppCredentials("partner", "partner-key", "app-key");
        LiveSdkManager.setAppId("7");
        LiveSdkManager.setLoginHelper2(bridge);
        LiveSdkManager.setLoginAdapter(bridge);
        LiveSdkManager.initialize(BaseAppData.inst().getAppContext());
        // the SDK is started once per process: an earlier start handed other helpers, which the bridge replaces
        loginHelperBefore = LiveSDKContext.inst().getLoginHelper();
        LiveSDKContext.inst().setLoginHelper(bridge);
        walletManagerBefore = WalletSdkContext.getInstance().getManager();
        WalletSdkContext.getInstance().setManager(bridge);
        LiveSettingsManager.setInstance(new LiveSettingsManager(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        if (wallet != null) {
            wallet.pause().stop().destroy();
        }
        if (accountScreen != null) {
            accountScreen.pause().stop().destroy();
        }
        if (tabs != null) {
            tabs.pause().stop().destroy();
        }
        WalletManager.getInstance().setDiamond(diamondsBefore);
        LiveSDKContext.inst().setLoginHelper(loginHelperBefore);
        WalletSdkContext.getInstance().setManager(walletManagerBefore);
        app.stop();
    }

    /** The server stand-in's diamond purses (recharges stay unpaid, so nothing else fills one). */
    @SuppressWarnings("unchecked")
    private Map<Long, Long> diamonds() throws Exception {
        Method store = LocalServer.class.getDeclaredMethod("store");
        store.setAccessible(true);
        Object held = store.invoke(app.server());
        Field purses = held.getClass().getDeclaredField("diamonds");
        purses.setAccessible(true);
        return (Map<Long, Long>) purses.get(held);
    }

    private static void waitUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** The mine tab as EssayTabActivity gives it the account; its wallet row tapped; the page it opens, loaded. */
    private WalletAndDiamondActivity openTheWalletFromTheMineTab() {
        tabs = Robolectric.buildActivity(FragmentActivity.class).setup();
        Bundle args = new Bundle();
        args.putLong("user_id", AccountManager.getInstance().getUserId());
        MyFragment mine = new MyFragment();
        mine.setArguments(args);
        tabs.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.get().findViewById(com.ss.android.essay.base.R.id.my_wallet_layout).performClick();
        Intent opened = shadowOf(tabs.get()).getNextStartedActivity();
        assertEquals(WalletAndDiamondActivity.class.getName(), opened.getComponent().getClassName());

        wallet = Robolectric.buildActivity(WalletAndDiamondActivity.class, opened).setup();
        WalletAndDiamondActivity page = wallet.get();
        waitUntil(() -> page.findViewById(R.id.normal_view).isShown());
        return page;
    }

    @Test
    public void theMineTabsWalletRowShowsTheBalanceTheServerKeeps() throws Exception {
        diamonds().put(101L, 120L);
        WalletAndDiamondActivity page = openTheWalletFromTheMineTab();

        assertTrue(page.findViewById(R.id.normal_view).isShown());
        assertEquals("0.00", ((TextView) page.findViewById(R.id.tv_current_money)).getText().toString());
        assertEquals(120, WalletManager.getInstance().getDiamond());

        // the diamond tab's balance row
        page.findViewById(R.id.tv_diamond).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView deals = (RecyclerView) page.findViewById(com.ss.android.ies.live.sdk.R.id.list);
        RecyclerView.Adapter adapter = deals.getAdapter();
        RecyclerView.ViewHolder balance = adapter.createViewHolder(deals, adapter.getItemViewType(0));
        adapter.bindViewHolder(balance, 0);
        assertEquals("120", ((TextView) balance.itemView.findViewById(com.ss.android.ies.live.sdk.R.id.tv_left_money)).getText().toString());
    }

    @Test
    public void withdrawingAsksForTheProtocolThenLeadsToAuthorisingAlipay() throws Exception {
        WalletAndDiamondActivity page = openTheWalletFromTheMineTab();

        page.findViewById(R.id.ali_withdraw).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());
        ask.dismiss();

        ((CheckBox) page.findViewById(R.id.cb_agree_protocal)).setChecked(true);
        page.findViewById(R.id.ali_withdraw).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AliPayWithDrawGuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theAccountScreensAlipayRowLeadsToAuthorisingAlipay() throws Exception {
        // the account screen (the profile's edit button opens it); Alipay is not authorised yet: route 22
        accountScreen = Robolectric.buildActivity(EssayAccountActivity.class).setup();
        EssayAccountActivity account = accountScreen.get();
        shadowOf(Looper.getMainLooper()).idle();

        account.findViewById(com.ss.android.essay.base.R.id.ali_withdraw).performClick();

        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(AliPayWithDrawGuideActivity.class.getName(), next.getComponent().getClassName());
    }
}
