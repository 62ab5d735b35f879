/*
 * Robolectric tests that sign a user in through StartedApp, wait until the refreshed account
 * reports the phone bound, then open the main screen and reach the wallet page through openWallet.
 * Each test checks the agreement box before tapping a withdraw row. The first test also binds a
 * bank card at the server before the screens open: check_bank returns a ref, which check_sms_code
 * then confirms. Every test tears down its screens in the finally block, newest first, and signs
 * out last, so the next test starts with nobody signed in.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import static com.ss.android.ies.live.sdk.chatroom.interaction.LiveRoomInTheStartedAppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.StartedApp;
import com.ss.android.essay.joke.StartedAppBase;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.sdk.app.AccountManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The wallet in the started app, as a signed-in user reaches it from the main screen's mine tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class WalletInTheStartedAppTest extends StartedAppBase {

    @Test
    public void theBankRowOfAUserWithABoundPhoneMeetsTheEmptyBalance() throws Exception {
        // Alice, signed in, her account as the server sends it (her phone bound), a bank card bound at the server
        StartedApp.signIn("13800000001", "alice-pass", 101L);
        AccountManager account = AccountManager.getInstance();
        // The refresh does not finish within this call, so the wait below polls the account until
        // it reports the mobile platform bound; only then is the wallet opened, in the state the
        // test names.
        account.refreshUserInfo(RuntimeEnvironment.getApplication());
        waitUntil("Alice's phone known bound", () -> account.isPlatformBound("mobile"));
        // The data.ref value in the check_bank answer identifies this card request, and the
        // confirming call below sends it back as "ref".
        String card = new JSONObject(NetworkUtils.executePost(0, "https://wallet-api.example/app/wallet/check_bank/",
                Arrays.asList(new BasicNameValuePair("real_name", "Alice"), new BasicNameValuePair("id_card", "110101199001011234"),
                        new BasicNameValuePair("card_no", "4111111111111111"), new BasicNameValuePair("mobile", "13800000001"))))
                .getJSONObject("data").getString("ref");
        NetworkUtils.executePost(0, "https://wallet-api.example/app/wallet/check_sms_code/",
                Arrays.asList(new BasicNameValuePair("ref", card), new BasicNameValuePair("captcha", "123456")));
        ActivityController<EssayTabActivity> main = Robolectric.buildActivity(EssayTabActivity.class).setup();
        // Left null until openWallet succeeds, so the finally block destroys only the screens that
        // were actually built.
        ActivityController<WalletAndDiamondActivity> wallet = null;
        try {
            wallet = openWallet(main.get());
            WalletAndDiamondActivity page = wallet.get();

            // the protocol agreed, the bank-card row: no phone binding asked; the balance, empty, is not withdrawn
            ((CheckBox) page.findViewById(R.id.cb_agree_protocal)).setChecked(true);
            // The agreement box is checked before the tap, so the result reflects the withdraw
            // rules and not a missing agreement.
            page.findViewById(R.id.bank_withdraw).performClick();

            // A null here means the tap started no activity at all, so no phone-binding page was
            // opened.
            assertNull(shadowOf(page).getNextStartedActivity());
            // The latest toast must be the not-enough-money text, so the empty balance stopped the
            // withdrawal.
            assertEquals(page.getString(R.string.withdraw_available_money_not_enough), ShadowToast.getTextOfLatestToast());
        } finally {
            if (wallet != null) {
                // The wallet page is destroyed before the main screen, the reverse of the order
                // they were opened.
                wallet.pause().stop().destroy();
            }
            main.pause().stop().destroy();
            StartedApp.signOut();
        }
    }

    @Test
    public void theAlipayGuideOfAUserWithABoundPhoneShowsThePhoneBound() throws Exception {
        StartedApp.signIn("13800000001", "alice-pass", 101L);
        AccountManager account = AccountManager.getInstance();
        account.refreshUserInfo(RuntimeEnvironment.getApplication());
        waitUntil("Alice's phone known bound", () -> account.isPlatformBound("mobile"));
        ActivityController<EssayTabActivity> main = Robolectric.buildActivity(EssayTabActivity.class).setup();
        ActivityController<WalletAndDiamondActivity> wallet = null;
        ActivityController<AliPayWithDrawGuideActivity> guide = null;
        try {
            wallet = openWallet(main.get());
            WalletAndDiamondActivity page = wallet.get();

            // Alipay not authorised yet: its guide, where the phone step is done already
            ((CheckBox) page.findViewById(R.id.cb_agree_protocal)).setChecked(true);
            page.findViewById(R.id.ali_withdraw).performClick();
            // The guide is built from the intent the Alipay tap actually started, so it receives
            // whatever extras the wallet page put on it.
            guide = Robolectric.buildActivity(AliPayWithDrawGuideActivity.class, shadowOf(page).getNextStartedActivity()).setup();
            TextView mobile = (TextView) guide.get().findViewById(R.id.bind_mobile);

            assertEquals(page.getString(R.string.already_bind), mobile.getText().toString());
            // The bound-phone step is shown as done and disabled, so it cannot be tapped again.
            assertFalse(mobile.isEnabled());
        } finally {
            if (guide != null) {
                guide.pause().stop().destroy();
            }
            if (wallet != null) {
                wallet.pause().stop().destroy();
            }
            main.pause().stop().destroy();
            StartedApp.signOut();
        }
    }

    /** The mine tab's wallet row: the wallet page, loaded. */
    private static ActivityController<WalletAndDiamondActivity> openWallet(EssayTabActivity main) throws Exception {
        // Idling the main looper after the tab click lets the mine tab's views settle before the
        // wallet row is looked up.
        main.getTabView("mine").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(com.ss.android.essay.base.R.id.my_wallet_layout).performClick();
        // Started intents are taken from a queue in order; the loop discards any that do not
        // target WalletAndDiamondActivity and ends with null once the queue is empty.
        Intent opened = shadowOf(main).getNextStartedActivity();
        while (opened != null && !WalletAndDiamondActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("the wallet row opened no wallet page", opened);
        ActivityController<WalletAndDiamondActivity> wallet = Robolectric.buildActivity(WalletAndDiamondActivity.class, opened).setup();
        WalletAndDiamondActivity page = wallet.get();
        // Polls until normal_view is shown, meaning the page has loaded its data; the caller gets
        // a page ready to tap.
        waitUntil("the wallet page loaded", () -> page.findViewById(R.id.normal_view).isShown());
        return wallet;
    }
}
