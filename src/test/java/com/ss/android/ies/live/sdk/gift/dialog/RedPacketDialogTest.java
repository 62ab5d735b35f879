package com.ss.android.ies.live.sdk.gift.dialog;

import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.alicesRoom;
import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.login;
import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.ies.api.JsonUtils;
import com.ss.android.ies.live.sdk.LiveRoomUnderTest;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.model.message.RedPacketMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A red packet that arrived in the room is rushed from its dialog; the server's answer is shown. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketDialogTest {
    private LiveRoomUnderTest live;

    @Before
    public void setUp() throws Exception {
        // Bob (102) is signed in (the app's login bridge answers so)
        live = LiveRoomUnderTest.start(102);
    }

    @After
    public void tearDown() {
        live.stop();
    }

    @Test
    public void aRedPacketTheServerDoesNotHoldIsShownAsNotWon() throws Exception {
        Room room = alicesRoom();
        login("13800000002", "bob-pass");
        // a red packet message of the room (as the room's messages bring it) whose packet the server has not got
        RedPacketMessage packet = JsonUtils.fromJson("{\"common\":{\"method\":\"LuckymoneyMessage\",\"room_id\":"
                + room.getId() + ",\"msg_id\":9999,\"is_show_msg\":true},\"red_packet_id\":9999,\"diamond_count\":40,"
                + "\"user\":{\"id\":101,\"nickname\":\"Alice\"}}", RedPacketMessage.class);
        Activity activity = Robolectric.buildActivity(Activity.class).create().start().resume().get();

        // shown as the room's message module shows an arriving red packet
        RedPacketDialog dialog = new RedPacketDialog(activity, packet, room.getId());
        dialog.show();
        assertEquals("40", ((TextView) dialog.findViewById(R.id.describe)).getText().toString());
        assertEquals("Alice", ((TextView) dialog.findViewById(R.id.user_nick_name)).getText().toString());

        dialog.findViewById(R.id.red_packet_btn).performClick();
        View result = dialog.findViewById(R.id.rush_result_layout);
        waitFor(() -> result.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(activity.getString(R.string.red_packet_rushed_fail),
                ((TextView) dialog.findViewById(R.id.rush_result)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.red_packet_btn).getVisibility());
        assertTrue(live.events.toString(), live.events.contains("redpackage:click") && live.events.contains("redpackage:click_fail"));
        dialog.dismiss();
    }
}
