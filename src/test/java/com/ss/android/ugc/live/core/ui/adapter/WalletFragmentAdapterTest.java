package com.ss.android.ugc.live.core.ui.adapter;

import static org.junit.Assert.assertTrue;

import com.bytedance.ugc.wallet.sdk.WalletSdkContext;
import com.bytedance.ugc.wallet.ui.ChargeDealActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.ies.live.sdk.diamond.DiamondFragment;
import com.ss.android.newmedia.TestAppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wallet's recharge page shows the live SDK's diamond page, which the app hands the wallet as its session. */
@RunWith(RobolectricTestRunner.class)
public class WalletFragmentAdapterTest {
    private LocalServer server;
    private String before;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        TestAppData.install();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        WalletSdkContext.init(new WalletSdkContext("wallet"));
        WalletSdkContext.getInstance().setSession(new WalletFragmentAdapter());
    }

    @After
    public void tearDown() {
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    @Test
    public void theRechargePageHostsTheDiamondPage() {
        ChargeDealActivity page = Robolectric.buildActivity(ChargeDealActivity.class).setup().get();

        assertTrue(page.getSupportFragmentManager().findFragmentByTag("my_diamond") instanceof DiamondFragment);
    }
}
