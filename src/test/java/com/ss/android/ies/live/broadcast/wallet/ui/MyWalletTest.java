/*
 * Signs in through WalletUnderTest and walks the wallet screens. The mine tab fragment is placed
 * in a bare FragmentActivity, and the intent its wallet row starts is used to build the wallet
 * page. The tests then check the balance, the protocol gate before withdrawing, the account
 * screen's Alipay row, a diamond deal's pay sheet and the empty withdraw records. Every controller
 * a test builds is kept in a field or in the opened list, so tearDown can destroy it before
 * app.stop runs. The page's contents come from server replies, so tests poll with
 * WalletUnderTest.waitUntil instead of assuming they are ready.
 */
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bytedance.ies.uikit.recyclerview.LoadingStatusView;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.ss.android.essay.base.profile.ui.MyFragment;
import com.ss.android.essay.base.user.EssayAccountActivity;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.sdk.app.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/**
 * The wallet as a signed-in user reaches it: the mine tab's wallet row (route 23, registered by the
 * live start-up) opens the wallet page, which shows what the server keeps (money, diamonds) and
 * leads to withdrawing (the protocol agreed first; Alipay not authorised yet: its guide), as the
 * account screen's Alipay row does (route 22), and to the withdrawal records.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWalletTest {
    /**
     * Each test gets a new signed-in app from setUp, and tearDown stops it after everything else.
     */
    private WalletUnderTest app;
    private ActivityController<FragmentActivity> tabs;
    private ActivityController<WalletAndDiamondActivity> wallet;
    private ActivityController<EssayAccountActivity> accountScreen;
    /** The screens the wallet page opened. */
    private final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = WalletUnderTest.signedInAs("13800000001", "alice-pass", 101L);
    }

    @After
    public void tearDown() throws Exception {
        // Screens opened from the wallet are destroyed first, then the wallet, account and tab
        // hosts, and app.stop runs last so nothing is left running when it does.
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        if (wallet != null) {
            wallet.pause().stop().destroy();
        }
        if (accountScreen != null) {
            accountScreen.pause().stop().destroy();
        }
        if (tabs != null) {
            tabs.pause().stop().destroy();
        }
        app.stop();
    }

    /** The mine tab as EssayTabActivity gives it the account; its wallet row tapped; the page it opens, loaded. */
    private WalletAndDiamondActivity openTheWalletFromTheMineTab() throws Exception {
        tabs = Robolectric.buildActivity(FragmentActivity.class).setup();
        Bundle args = new Bundle();
        // The fragment gets the signed-in user's id from AccountManager, after signing in has set
        // it.
        args.putLong("user_id", AccountManager.getInstance().getUserId());
        MyFragment mine = new MyFragment();
        mine.setArguments(args);
        // commitNow adds the fragment synchronously, and idling the main looper then runs any work
        // it posted before the wallet row is looked up.
        tabs.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.get().findViewById(com.ss.android.essay.base.R.id.my_wallet_layout).performClick();
        // The intent is captured instead of started; building the wallet page from it keeps its
        // extras.
        Intent opened = shadowOf(tabs.get()).getNextStartedActivity();
        assertEquals(WalletAndDiamondActivity.class.getName(), opened.getComponent().getClassName());

        wallet = Robolectric.buildActivity(WalletAndDiamondActivity.class, opened).setup();
        WalletAndDiamondActivity page = wallet.get();
        // This returns only once normal_view is shown, so the tests that call it can read the
        // loaded page directly.
        WalletUnderTest.waitUntil(() -> page.findViewById(R.id.normal_view).isShown());
        return page;
    }

    @Test
    public void theMineTabsWalletRowShowsTheBalanceTheServerKeeps() throws Exception {
        // The server's diamond count for 101 is set before the page opens, because the page loads
        // it when it opens.
        app.diamonds().put(101L, 120L);
        WalletAndDiamondActivity page = openTheWalletFromTheMineTab();

        assertTrue(page.findViewById(R.id.normal_view).isShown());
        // Only diamonds were put on the server, so the money shows 0.00 while WalletManager holds
        // the 120 diamonds.
        assertEquals("0.00", ((TextView) page.findViewById(R.id.tv_current_money)).getText().toString());
        assertEquals(120, WalletManager.getInstance().getDiamond());

        // the diamond tab's balance row
        page.findViewById(R.id.tv_diamond).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView deals = (RecyclerView) page.findViewById(com.ss.android.ies.live.sdk.R.id.list);
        RecyclerView.Adapter adapter = deals.getAdapter();
        // The adapter is used by hand: a holder for position 0's view type is created and bound
        // without any layout, so the balance row can be read even though the list was never
        // measured.
        RecyclerView.ViewHolder balance = adapter.createViewHolder(deals, adapter.getItemViewType(0));
        adapter.bindViewHolder(balance, 0);
        assertEquals("120", ((TextView) balance.itemView.findViewById(com.ss.android.ies.live.sdk.R.id.tv_left_money)).getText().toString());
    }

    @Test
    public void withdrawingAsksForTheProtocolThenLeadsToAuthorisingAlipay() throws Exception {
        WalletAndDiamondActivity page = openTheWalletFromTheMineTab();

        page.findViewById(R.id.ali_withdraw).performClick();
        // With the protocol box unticked, the tap only shows this dialog and starts no screen.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());
        ask.dismiss();

        ((CheckBox) page.findViewById(R.id.cb_agree_protocal)).setChecked(true);
        // After the box is ticked, the same tap starts the Alipay guide, because Alipay has not
        // been authorised.
        page.findViewById(R.id.ali_withdraw).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AliPayWithDrawGuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theAccountScreensAlipayRowLeadsToAuthorisingAlipay() throws Exception {
        // the account screen (the profile's edit button opens it); Alipay is not authorised yet: route 22
        accountScreen = Robolectric.buildActivity(EssayAccountActivity.class).setup();
        EssayAccountActivity account = accountScreen.get();
        // Idling lets the screen's posted setup finish before its row is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        account.findViewById(com.ss.android.essay.base.R.id.ali_withdraw).performClick();

        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(AliPayWithDrawGuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aDiamondDealOpensThePaySheetWithItsPriceChannelsAndPayButton() throws Exception {
        WalletAndDiamondActivity page = openTheWalletFromTheMineTab();
        page.findViewById(R.id.tv_diamond).performClick();
        RecyclerView deals = (RecyclerView) page.findViewById(com.ss.android.ies.live.sdk.R.id.list);
        // balance, honour and recharge headers, the server's two deals, the footer
        WalletUnderTest.waitUntil(() -> deals.getAdapter().getItemCount() == 6);
        // The list is given 1080 by 4000 pixels and laid out, because
        // findViewHolderForAdapterPosition returns null for holders the list has not created.
        deals.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        deals.layout(0, 0, 1080, 4000);
        // Position 3 is the first of the server's two deals, coming right after the three headers
        // counted above.
        View sixty = deals.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("\u00a56.00", ((TextView) sixty.findViewById(com.ss.android.ies.live.sdk.R.id.price)).getText().toString());

        sixty.performClick();
        // Idling lets the click's sheet be shown before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("\u00a56.00", ((TextView) sheet.findViewById(R.id.real_price)).getText().toString());
        // WeChat (chosen when nothing was paid before) and Alipay are offered, the test channel is not
        assertEquals("WeChat", ((TextView) sheet.findViewById(R.id.wx_pay)).getText().toString());
        // The WeChat row and its selection mark are both shown, which means WeChat is the
        // preselected channel.
        assertTrue(sheet.findViewById(R.id.wx_pay).isShown() && sheet.findViewById(R.id.wx_select).isShown());
        assertEquals("Alipay", ((TextView) sheet.findViewById(R.id.ali_pay)).getText().toString());
        assertTrue(sheet.findViewById(R.id.ali_pay).isShown());
        assertEquals(View.GONE, sheet.findViewById(R.id.test_pay).getVisibility());
        assertEquals("Pay", ((TextView) sheet.findViewById(R.id.pay_btn)).getText().toString());
        sheet.dismiss();
    }

    /** The screen the page opened last, as it is started. */
    private <T extends android.app.Activity> T next(android.app.Activity page, Class<T> screen) {
        // Each call takes one queued intent from the shadow, and the built controller goes into
        // opened so tearDown destroys it.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, next).setup();
        opened.add(controller);
        return controller.get();
    }

    @Test
    public void theRecordsButtonShowsThatNothingWasWithdrawn() throws Exception {
        WalletAndDiamondActivity page = openTheWalletFromTheMineTab();

        // the money tab's records button
        page.findViewById(R.id.iv_right).performClick();
        WithdrawRecordActivity records = next(page, WithdrawRecordActivity.class);
        LoadingStatusView status = records.statusView;
        // The wait ends on either outcome, so a failed load stops it early; the next line then
        // requires the empty status.
        WalletUnderTest.waitUntil(() -> status.getStatus() == LoadingStatusView.STATUS_EMPTY
                || status.getStatus() == LoadingStatusView.STATUS_ERROR);

        assertEquals(LoadingStatusView.STATUS_EMPTY, status.getStatus());
        // While there are no records, the refresh list is hidden and only the status view remains.
        assertEquals(View.GONE, records.findViewById(R.id.swipe_refresh_layout).getVisibility());
    }
}
