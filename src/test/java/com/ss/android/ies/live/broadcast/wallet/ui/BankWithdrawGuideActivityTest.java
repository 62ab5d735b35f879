package com.ss.android.ies.live.broadcast.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.ss.android.ies.live.broadcast.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/**
 * Binding a bank card for withdrawals: the details are checked and a code sent, the agreed code binds the card.
 * The guide opens as the wallet page's bank row opens it once the user's phone is bound (before, the row asks
 * for that first).
 */
@RunWith(RobolectricTestRunner.class)
public class BankWithdrawGuideActivityTest {
    private WalletUnderTest app;
    private ActivityController<BankWithdrawGuideActivity> screen;

    @Before
    public void setUp() throws Exception {
        app = WalletUnderTest.signedInAs("13800000001", "alice-pass", 101L);
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        app.stop();
    }

    @Test
    public void aCardIsBoundWithTheCodeSentToItsPhone() throws Exception {
        screen = Robolectric.buildActivity(BankWithdrawGuideActivity.class).setup();
        BankWithdrawGuideActivity guide = screen.get();

        guide.findViewById(R.id.get_verify_code).performClick();
        assertEquals(guide.getString(R.string.bank_info_error), ShadowToast.getTextOfLatestToast());
        assertFalse(guide.findViewById(R.id.next).isEnabled());

        ((EditText) guide.findViewById(R.id.name)).setText("Alice");
        ((EditText) guide.findViewById(R.id.id)).setText("110101199001011234");
        ((EditText) guide.findViewById(R.id.bank_num)).setText("4111111111111111");
        ((EditText) guide.findViewById(R.id.phone_num)).setText("13800000001");
        guide.findViewById(R.id.get_verify_code).performClick();
        WalletUnderTest.waitUntil(() -> guide.findViewById(R.id.next).isEnabled());
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), guide.findViewById(R.id.next).isEnabled());

        ((EditText) guide.findViewById(R.id.verify_code)).setText("123456");
        ((CheckBox) guide.findViewById(R.id.cb_agree_protocal)).setChecked(true);
        guide.findViewById(R.id.next).performClick();
        WalletUnderTest.waitUntil(guide::isFinishing);

        // bound; with nothing in the wallet the withdraw screen is not opened and the guide closes
        assertTrue(guide.isFinishing());
        assertEquals(guide.getString(R.string.withdraw_available_money_not_enough), ShadowToast.getTextOfLatestToast());
    }
}
