package com.ss.android.ies.live.sdk.chatroom.widget;

import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.login;
import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.ss.android.ies.live.sdk.LiveRoomUnderTest;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomApi;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.gift.dialog.GiftDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/** Gifts in a room: the gift panel and the one-tap gift, paid for in the viewer's diamonds. */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftTest {
    private LiveRoomUnderTest live;
    private int diamondsBefore;

    @Before
    public void setUp() throws Exception {
        diamondsBefore = WalletManager.getInstance().getDiamond();
        // Bob (102) is signed in
        live = LiveRoomUnderTest.start(102);
    }

    @After
    public void tearDown() {
        live.stop();
        // the wallet's balance, which a sent gift sets from the server's answer
        WalletManager.getInstance().setDiamond(diamondsBefore);
        // the "don't ask again" choice is kept by the SDK's preferences singleton
        SharePrefCache.inst().setFastGiftHideConfirmGift(0);
    }

    @Test
    public void aGiftSentFromThePanelIsPaidForInTheViewersDiamonds() throws Exception {
        login("13800000001", "alice-pass");
        Room room = ChatRoomApi.createRoom(null, false, "", 0);
        login("13800000002", "bob-pass");
        Map<Long, Long> purses = live.diamonds();
        purses.put(102L, 150L);
        // as the app's live entry starts the gift effects engine before a room (its native library is a stand-in)
        LiveSDKContext.inst().initLiveEngine();
        View layer = live.openRoom(room);

        // Bob opens the gift panel from the room's toolbar and sends the rocket (100 diamonds)
        layer.findViewById(R.id.gift_or_reverse_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(panel), panel instanceof GiftDialog && panel.isShowing());
        RecyclerView gifts = panel.findViewById(R.id.recycler_view);
        waitFor(() -> gifts.getAdapter().getItemCount() >= 2);
        // the panel's wallet, loaded from the server as it opens (a late answer would put back the balance before the send)
        waitFor(() -> WalletManager.getInstance().getDiamond() == 150);
        assertEquals(150, WalletManager.getInstance().getDiamond());
        LiveRoomUnderTest.row(gifts, 1).performClick();
        panel.findViewById(R.id.send).performClick();
        waitFor(() -> purses.get(102L) == 50L);
        assertEquals(Long.valueOf(50), purses.get(102L));

        // the panel's balance is what the server says is left
        waitFor(() -> WalletManager.getInstance().getDiamond() == 50);
        assertEquals(50, WalletManager.getInstance().getDiamond());
        panel.dismiss();
    }

    @Test
    public void aGiftBeyondTheViewersDiamondsIsRefusedAndThePanelOffersARecharge() throws Exception {
        login("13800000001", "alice-pass");
        Room room = ChatRoomApi.createRoom(null, false, "", 0);
        // Bob's purse at the server is empty
        login("13800000002", "bob-pass");
        View layer = live.openRoom(room);

        // he picks the rocket (100 diamonds) in the room's gift panel and sends it
        layer.findViewById(R.id.gift_or_reverse_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        RecyclerView gifts = panel.findViewById(R.id.recycler_view);
        waitFor(() -> gifts.getAdapter().getItemCount() >= 2);
        LiveRoomUnderTest.row(gifts, 1).performClick();
        panel.findViewById(R.id.send).performClick();

        // the server refuses it (not enough diamonds) and the panel offers a recharge
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(refused), refused instanceof AlertDialog && refused.isShowing());
        assertEquals(panel.getContext().getString(R.string.not_enough_diamond), shadowOf((AlertDialog) refused).getTitle().toString());
        assertTrue(live.events.toString(), live.events.contains("live_no_money_popup:show"));
        refused.dismiss();
        panel.dismiss();
    }

    @Test
    public void theOneTapGiftAsksOnceThenSendsOnEachTap() throws Exception {
        login("13800000001", "alice-pass");
        Room room = ChatRoomApi.createRoom(null, false, "", 0);
        login("13800000002", "bob-pass");
        Map<Long, Long> purses = live.diamonds();
        purses.put(102L, 5L);

        // Bob opens Alice's room as the app does; the room's gift list names the flower (1 diamond) as its one-tap gift
        View layer = live.openRoom(room);
        FastGiftView button = layer.findViewById(R.id.live_fast_gift);
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, button.getVisibility());

        // the first tap asks; Bob ticks "don't ask again" and confirms
        button.performClick();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(asked), asked instanceof AlertDialog && asked.isShowing());
        assertTrue(shadowOf((AlertDialog) asked).getMessage().toString().contains("Flower"));
        button.alertCheckBox.setChecked(true);
        ((AlertDialog) asked).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> purses.get(102L) == 4L);
        assertEquals(Long.valueOf(4), purses.get(102L));
        assertTrue(live.events.toString(), live.events.contains("click_alert:confirm"));

        // the next tap pulses the button and sends at once
        waitFor(() -> !button.fastGiftHelper.isSending());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> purses.get(102L) == 3L);
        assertEquals(Long.valueOf(3), purses.get(102L));
        // the send's answer is handled before the room closes
        waitFor(() -> !button.fastGiftHelper.isSending());
        // nothing asked this time
        assertSame(asked, ShadowDialog.getLatestDialog());
    }
}
