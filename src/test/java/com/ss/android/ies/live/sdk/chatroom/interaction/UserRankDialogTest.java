/*
 * Checks that tapping a room's audience count opens the ranking of givers, with the biggest giver
 * on top. Bob and Carol are given diamonds at the server, and each sends a gift while signed in as
 * themselves. Bob is signed in again before the room opens, so the room and its ranking are seen
 * as Bob. rowName reads one row's shown name.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.alicesRoom;
import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.login;
import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ss.android.ies.live.sdk.LiveRoomUnderTest;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.gift.api.GiftApiImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The room's ranking of givers, opened from the audience count in the room. */
@RunWith(RobolectricTestRunner.class)
public class UserRankDialogTest {
    /**
     * The harness started for user 102 in setUp; it holds the server's diamond purses and opens
     * rooms, and tearDown stops it.
     */
    private LiveRoomUnderTest live;

    @Before
    public void setUp() throws Exception {
        // Bob (102) is signed in
        live = LiveRoomUnderTest.start(102);
        // as the app's live entry starts the gift effects engine before a room (its native library is a stand-in)
        LiveSDKContext.inst().initLiveEngine();
    }

    @After
    public void tearDown() {
        live.stop();
    }

    /**
     * Reads the name shown in the row at position, used to check the order once the rows have
     * loaded.
     */
    private static String rowName(RecyclerView rows, int position) {
        TextView name = LiveRoomUnderTest.row(rows, position).findViewById(R.id.user_name);
        return name.getText().toString();
    }

    @Test
    public void theAudienceCountOpensTheRankingWithTheBiggestGiverFirst() throws Exception {
        Room room = alicesRoom();
        Map<Long, Long> purses = live.diamonds();
        // Purses are set before the sends because each gift is paid from its sender's diamonds.
        purses.put(102L, 5L);
        purses.put(103L, 100L);
        // Bob gives a flower, Carol a rocket
        login("13800000002", "bob-pass");
        new GiftApiImpl().sendGift(room.getId(), 1);
        login("13800000003", "carol-pass");
        new GiftApiImpl().sendGift(room.getId(), 2);
        // Carol gives after Bob yet is expected first, so the ranking follows the amount given,
        // not the order of the sends.
        login("13800000002", "bob-pass");

        // Bob watches and taps the audience count
        View layer = live.openRoom(room);
        layer.findViewById(R.id.audience_count).performClick();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(shown), shown instanceof UserRankDialog && shown.isShowing());
        RecyclerView rows = shown.findViewById(R.id.user_rank_list);
        // The ranking fills in after the dialog shows, so the test waits for an adapter with both
        // givers before reading rows.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Carol", rowName(rows, 0));
        assertEquals("Bob", rowName(rows, 1));
        // The tap is also recorded in the room's event log.
        assertTrue(live.events.toString(), live.events.contains("click:audience_button"));
        shown.dismiss();
    }
}
