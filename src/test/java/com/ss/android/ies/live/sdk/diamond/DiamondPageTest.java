/*
 * Tests the wallet screen's diamond tab end to end under Robolectric. WalletUnderTest signs in
 * user 101 and holds 150 diamonds for that user. The wallet activity is started from the intent
 * that WalletMethod fires from a plain host activity. The test then clicks the diamond tab, waits
 * for six list rows and a wallet balance of 150, and lays the list out so its rows are bound.
 * Finally it reads the balance and the two recharge items.
 */
package com.ss.android.ies.live.sdk.diamond;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.ss.android.essay.base.web.method.WalletMethod;
import com.ss.android.ies.live.broadcast.wallet.ui.WalletAndDiamondActivity;
import com.ss.android.ies.live.broadcast.wallet.ui.WalletUnderTest;
import com.ss.android.ies.live.sdk.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;

/** The diamonds page (DiamondFragment), opened from a web page of the app: the balance and the server's recharge items. */
@RunWith(RobolectricTestRunner.class)
public class DiamondPageTest {
    private WalletUnderTest app;
    /**
     * Stays null until a test builds the activity, which is why tearDown checks it first.
     */
    private ActivityController<WalletAndDiamondActivity> wallet;

    @Before
    public void setUp() throws Exception {
        app = WalletUnderTest.signedInAs("13800000001", "alice-pass", 101L);
    }

    @After
    public void tearDown() throws Exception {
        if (wallet != null) {
            // Walks the activity back through its lifecycle before the app stub below is stopped.
            wallet.pause().stop().destroy();
        }
        app.stop();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so call this
     * only after measure and layout.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theDiamondTabShowsTheBalanceAndTheServersRechargeItems() throws Exception {
        // Keyed by the same user id, 101, that setUp signed in, so the balance row should read
        // 150.
        app.diamonds().put(101L, 150L);
        // a page of the app asks its bridge for the wallet ("openWltPage")
        Activity page = Robolectric.buildActivity(Activity.class).create().start().resume().get();
        new WalletMethod(new WeakReference<>(page)).call(null, new JSONObject());
        // The shadow records the intent WalletMethod started instead of launching it, so the test
        // can build the wallet activity from it.
        Intent started = shadowOf(page).getNextStartedActivity();
        // setup() runs create, start, postCreate, resume and visible in order.
        wallet = Robolectric.buildActivity(WalletAndDiamondActivity.class, started).setup();

        // Alice taps the diamond tab
        wallet.get().findViewById(R.id.tv_diamond).performClick();
        // Runs the work the tab click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = wallet.get().findViewById(R.id.list);
        // balance, honour and recharge headers, the server's two items, the footer
        WalletUnderTest.waitUntil(() -> list.getAdapter().getItemCount() == 6 && WalletManager.getInstance().getDiamond() == 150);
        assertEquals(6, list.getAdapter().getItemCount());
        // A fixed 1080 by 4000 size followed by layout makes the RecyclerView bind view holders,
        // which the text helper needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        // Position 0 is the balance header.
        assertEquals("150", text(list, 0, R.id.tv_left_money));
        // Position 3 is the first server item, after the three headers.
        assertEquals("60", text(list, 3, R.id.diamond));
        assertEquals("60 diamonds", text(list, 3, R.id.desc));
        // The price is the rmb unit label followed by two decimals, so an amount of 6 reads as the
        // label plus "6.00".
        assertEquals(wallet.get().getString(R.string.rmb_unit_label) + "6.00", text(list, 3, R.id.price));
        assertEquals("300", text(list, 4, R.id.diamond));
        assertEquals(wallet.get().getString(R.string.rmb_unit_label) + "30.00", text(list, 4, R.id.price));
    }
}
