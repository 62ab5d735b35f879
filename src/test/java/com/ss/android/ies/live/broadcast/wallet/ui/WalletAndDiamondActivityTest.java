/*
 * Binds a bank card for the signed-in user with two direct posts, check_bank and then
 * check_sms_code using the ref the first one returns. It then opens the wallet page and waits
 * until WalletManager holds wallet info whose bank auth value is no longer 0. At that point the
 * value must be 2 and the bank tag must show the authorised label. setUp signs in through
 * WalletUnderTest, and tearDown destroys the page before stopping the app.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.ies.live.broadcast.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The wallet page shows the wallet the server keeps for the signed-in user: a bank card bound there shows as authorised. */
@RunWith(RobolectricTestRunner.class)
public class WalletAndDiamondActivityTest {
    private WalletUnderTest app;
    private ActivityController<WalletAndDiamondActivity> wallet;

    @Before
    public void setUp() throws Exception {
        app = WalletUnderTest.signedInAs("13800000001", "alice-pass", 101L);
    }

    @After
    public void tearDown() throws Exception {
        if (wallet != null) {
            wallet.pause().stop().destroy();
        }
        app.stop();
    }

    @Test
    public void aBankCardBoundAtTheServerShowsAuthorisedOnTheWalletPage() throws Exception {
        String checked = NetworkUtils.executePost(0, "https://pay.example/app/wallet/check_bank/", Arrays.asList(
                new BasicNameValuePair("real_name", "Alice"), new BasicNameValuePair("id_card", "110101199001011234"),
                new BasicNameValuePair("card_no", "4111111111111111"), new BasicNameValuePair("mobile", "13800000001")));
        // The ref comes from the reply's data object; if it were missing, getString would throw
        // and the test would stop here.
        String ref = new JSONObject(checked).getJSONObject("data").getString("ref");
        // This reply is not checked; whether the code bound the card shows only in the bank auth
        // value the wallet page later receives.
        NetworkUtils.executePost(0, "https://pay.example/app/wallet/check_sms_code/", Arrays.asList(
                new BasicNameValuePair("ref", ref), new BasicNameValuePair("captcha", "1234")));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletAndDiamondActivity.class)
                .putExtra("com.ss.android.ugc.live.intent.extra.WALLET_FROM_RESOURCE", 1);
        wallet = Robolectric.buildActivity(WalletAndDiamondActivity.class, intent).setup();
        WalletAndDiamondActivity screen = wallet.get();
        // The wait is on WalletManager rather than the view, because the wallet info can be null,
        // or carry 0, until the server's answer has been applied.
        WalletUnderTest.waitUntil(() -> WalletManager.getInstance().getWalletInfo() != null
                && WalletManager.getInstance().getWalletInfo().getBankAuth() != 0);

        assertEquals(2, WalletManager.getInstance().getWalletInfo().getBankAuth());
        // The label is compared with the app's own string resource, so the check does not depend
        // on the label's wording.
        assertEquals(screen.getString(R.string.after_authed), ((TextView) screen.findViewById(R.id.tag_bank_auth)).getText().toString());
    }
}
