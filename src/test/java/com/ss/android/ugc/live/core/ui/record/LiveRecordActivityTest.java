/*
 * Drives the live records flow under Robolectric. setUp starts the app under test, gives
 * LiveSdkManager credentials, an app id and a login helper, and then initializes it. Each test
 * signs a user in before it opens any screen, and tearDown stops the app. The first test goes from
 * MyFragment's live row to LiveRecordActivity, waits for a room row to show, then follows the top
 * fans row to TicketListActivity. The second test recreates the activity and counts its
 * LiveRecordFragment instances.
 */
package com.ss.android.ugc.live.core.ui.record;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.essay.base.profile.ui.MyFragment;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomApi;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.ugc.live.core.ui.R;
import com.ss.android.ugc.live.core.ui.app.LiveSdkManager;
import com.ss.android.ugc.live.core.ui.ticket.TicketListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;

/** The mine tab's live records (route 21): the rooms the signed-in user opened, from the local server; above them the way to the user's contribution ranking. */
@RunWith(RobolectricTestRunner.class)
public class LiveRecordActivityTest {
    private AppUnderTest app;

    @Before
    public void setUp() throws Exception {
        app = AppUnderTest.start();
        LiveSdkManager.setAppCredentials("partner", "partner-key", "app-key");
        LiveSdkManager.setAppId("7");
        // The proxy answers every LiveEventListener2 call by its return type: false for boolean, 0
        // for long and int, and null otherwise. No real login callback ever runs.
        LiveSdkManager.setLoginHelper2((LiveEventListener2) Proxy.newProxyInstance(LiveEventListener2.class.getClassLoader(),
                new Class<?>[]{LiveEventListener2.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == long.class ? 0L : type == int.class ? 0 : null;
                }));
        LiveSdkManager.initialize(BaseAppData.inst().getAppContext());
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /**
     * Counts the views under view, itself included, whose id matches and whose own visibility is
     * VISIBLE, recursing into every ViewGroup. Only each view's own flag is checked, so a visible
     * child of a hidden parent still counts.
     */
    private static int countShown(View view, int id) {
        int n = view.getId() == id && view.getVisibility() == View.VISIBLE ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += countShown(((ViewGroup) view).getChildAt(i), id);
            }
        }
        return n;
    }

    @Test
    public void theMineTabsLiveRowListsTheRoomsTheUserOpened() throws Exception {
        app.signIn("13800000001", "alice-pass", 101L);
        // One room is created for the signed-in user, which is why exactly one row is expected
        // below.
        ChatRoomApi.createRoom("Jokes live", false, "", 0);

        // the main screen's mine tab, as EssayTabActivity gives it the account
        FragmentActivity tabs = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putLong("user_id", AccountManager.getInstance().getUserId());
        MyFragment mine = new MyFragment();
        mine.setArguments(args);
        // commitNow attaches the fragment synchronously, and idling the main looper runs its
        // posted work so the live row exists before it is clicked.
        tabs.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.findViewById(com.ss.android.essay.base.R.id.my_live_layout).performClick();
        // Robolectric records the Intent from the click without launching anything, so the test
        // builds the records activity from that Intent itself.
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(LiveRecordActivity.class.getName(), opened.getComponent().getClassName());

        LiveRecordActivity records = Robolectric.buildActivity(LiveRecordActivity.class, opened).setup().get();
        View root = records.getWindow().getDecorView();
        // Records arrive asynchronously, so the loop idles the main looper until a visitor count
        // view is shown or 20 seconds pass. On timeout the assert below fails instead of the test
        // hanging.
        long deadline = System.currentTimeMillis() + 20000;
        while (countShown(root, R.id.visitor_count) == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // Exactly one visible visitor_count means one row, matching the one room created above.
        assertEquals(1, countShown(root, R.id.visitor_count));

        // the top fans row above the records opens the user's contribution ranking (route 5)
        LiveRecordFragment list = (LiveRecordFragment) records.getSupportFragmentManager().findFragmentByTag("setting_fragment");
        assertEquals(View.VISIBLE, list.topFansView.getVisibility());
        ((View) list.topFansView.getParent()).performClick();
        Intent ranking = shadowOf(records).getNextStartedActivity();
        assertEquals(TicketListActivity.class.getName(), ranking.getComponent().getClassName());
        // 101 is the user id passed to signIn, carried under the "use_id" extra key.
        assertEquals(101L, ranking.getLongExtra("use_id", 0));
    }

    @Test
    public void turningTheScreenKeepsOneRecordList() throws Exception {
        app.signIn("13800000001", "alice-pass", 101L);
        ActivityController<LiveRecordActivity> records = Robolectric.buildActivity(LiveRecordActivity.class).setup();
        // recreate destroys and rebuilds the activity from its saved state. Fragments restored
        // from that state plus one added again would give two lists, which the count below would
        // catch.
        records.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        int lists = 0;
        for (Fragment f : records.get().getSupportFragmentManager().getFragments()) {
            lists += f instanceof LiveRecordFragment ? 1 : 0;
        }
        assertEquals(1, lists);
    }
}
