package com.ss.android.ies.live.broadcast.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bytedance.ugc.wallet.sdk.WalletSdkContext;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.mi_live.support.callback.LiveDialogListener;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.essay.mi_live.support.callback.LiveState;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.ies.live.broadcast.R;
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

import java.lang.reflect.Proxy;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Arrays;

/** The wallet page shows the wallet the server keeps for the signed-in user: a bank card bound there shows as authorised. */
@RunWith(RobolectricTestRunner.class)
public class WalletAndDiamondActivityTest {
    private LocalServer server;
    private String before;
    private CookieHandler cookiesBefore;
    private LiveEventListener2 loginHelperBefore;
    private LiveDialogListener walletManagerBefore;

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
        // the live SDK (and the wallet with it) started as the app starts it, for the signed-in alice
        LiveSdkManager.setAppCredentials("partner", "partner-key", "app-key");
        LiveSdkManager.setAppId("7");
        LiveEventListener2 loginHelper = (LiveEventListener2) Proxy.newProxyInstance(
                LiveEventListener2.class.getClassLoader(), new Class<?>[]{LiveEventListener2.class},
                (proxy, method, args) -> "getState".equals(method.getName()) ? new LiveState("alice", "")
                        : method.getReturnType() == boolean.class ? Boolean.FALSE
                        : method.getReturnType() == long.class ? 1L : null);
        // the app's login bridge to the wallet: signed in, WeChat not bound
        LiveDialogListener loginAdapter = (LiveDialogListener) Proxy.newProxyInstance(
                LiveDialogListener.class.getClassLoader(), new Class<?>[]{LiveDialogListener.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? "isEnabled".equals(method.getName())
                        : method.getReturnType() == long.class ? 1L : null);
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

    @Test
    public void aBankCardBoundAtTheServerShowsAuthorisedOnTheWalletPage() throws Exception {
        String checked = NetworkUtils.executePost(0, "https://pay.example/app/wallet/check_bank/", Arrays.asList(
                new BasicNameValuePair("real_name", "Alice"), new BasicNameValuePair("id_card", "110101199001011234"),
                new BasicNameValuePair("card_no", "4111111111111111"), new BasicNameValuePair("mobile", "13800000001")));
        String ref = new JSONObject(checked).getJSONObject("data").getString("ref");
        NetworkUtils.executePost(0, "https://pay.example/app/wallet/check_sms_code/", Arrays.asList(
                new BasicNameValuePair("ref", ref), new BasicNameValuePair("captcha", "1234")));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletAndDiamondActivity.class)
                .putExtra("com.ss.android.ugc.live.intent.extra.WALLET_FROM_RESOURCE", 1);
        WalletAndDiamondActivity screen = Robolectric.buildActivity(WalletAndDiamondActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && (WalletManager.getInstance().getWalletInfo() == null
                || WalletManager.getInstance().getWalletInfo().getBankAuth() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, WalletManager.getInstance().getWalletInfo().getBankAuth());
        assertEquals(screen.getString(R.string.after_authed), ((TextView) screen.findViewById(R.id.tag_bank_auth)).getText().toString());
    }
}
