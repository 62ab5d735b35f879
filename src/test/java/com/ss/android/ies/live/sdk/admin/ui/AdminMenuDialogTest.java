package com.ss.android.ies.live.sdk.admin.ui;

import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.alicesRoom;
import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.login;
import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.row;
import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ss.android.ies.live.sdk.LiveRoomUnderTest;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomApi;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.widget.ProfileDialog;
import com.ss.android.ies.live.sdk.kickout.ui.BannedListActivity;
import com.ss.android.ies.live.sdk.user.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The anchor's admin tools on a viewer's user card: making the viewer an admin, kicking him out, muting him, the room's lists. */
@RunWith(RobolectricTestRunner.class)
public class AdminMenuDialogTest {
    private LiveRoomUnderTest live;
    private ActivityController<Activity> host;
    /** The room's list screen a test opened (admins or banned), destroyed after it (it is on the event bus while shown). */
    private ActivityController<? extends Activity> list;
    /** The screen the card is shown over, Alice's room and Alice (set by bobsCard). */
    private Activity screen;
    private Room room;
    private User alice;

    @Before
    public void setUp() throws Exception {
        // the live SDK started as the app starts it; Alice (101) is signed in
        live = LiveRoomUnderTest.startAsTheApp(101);
    }

    @After
    public void tearDown() {
        if (list != null) {
            list.pause().stop().destroy();
        }
        if (host != null) {
            host.pause().stop().destroy();
        }
        live.stop();
    }

    private static User user(long id) {
        User user = new User();
        user.setId(id);
        return user;
    }

    /**
     * Alice (101), the anchor, signed in at the server and in the app, in her own room, opens Bob's
     * (102) user card: it is returned once it offers her the anchor's tools and shows his profile.
     */
    private ProfileDialog bobsCard() throws Exception {
        room = alicesRoom();
        RoomHolder.getInstance().setRoom(room);
        live.signInAccount(101);
        host = Robolectric.buildActivity(Activity.class).setup();
        screen = host.get();
        alice = user(101);
        ProfileDialog card = new ProfileDialog(screen, user(102), alice);
        card.show();
        View anchorBar = card.findViewById(R.id.action_bar_anchor);
        waitFor(() -> anchorBar.getVisibility() == View.VISIBLE);
        profileIn(card);
        assertEquals(View.VISIBLE, anchorBar.getVisibility());
        return card;
    }

    /** Waits for the card's profile from the server (its answer redraws the card's bar, and with it the mute label). */
    private static void profileIn(ProfileDialog card) throws InterruptedException {
        TextView name = card.findViewById(R.id.name);
        waitFor(() -> "Bob".equals(name.getText().toString()));
        assertEquals("Bob", name.getText().toString());
    }

    private static String menuText(Dialog menu, int position) {
        return ((TextView) row(menu.findViewById(R.id.menu_list), position).findViewById(R.id.menu_tx)).getText().toString();
    }

    @Test
    public void theAnchorMakesAViewerAnAdminFromTheCardAndTheAdminListShowsThem() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Alice, the anchor, opens Bob's card: it offers her the anchor's tools
        ProfileDialog card = bobsCard();
        card.findViewById(R.id.admin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(menu), menu instanceof AdminMenuDialog && menu.isShowing());
        assertEquals(app.getString(R.string.set_admin), menuText(menu, 0));

        // she makes him an admin: the server takes it and the menu says so
        row(menu.findViewById(R.id.menu_list), 0).findViewById(R.id.menu_tx).performClick();
        String made = app.getString(R.string.admin_set_success);
        waitFor(() -> made.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(made, ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isShowing());

        // the admin list opens from the menu and lists him
        card.findViewById(R.id.admin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(menu.findViewById(R.id.menu_list), 1).findViewById(R.id.menu_tx).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(AdminListActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<AdminListActivity> adminList = Robolectric.buildActivity(AdminListActivity.class, started).setup();
        this.list = adminList;
        AdminListActivity list = adminList.get();
        RecyclerView admins = list.findViewById(R.id.listview);
        waitFor(() -> admins.getAdapter() != null && admins.getAdapter().getItemCount() == 2);
        assertEquals(2, admins.getAdapter().getItemCount());
        assertEquals("Bob", ((TextView) row(admins, 1).findViewById(R.id.user_name)).getText().toString());
        menu.dismiss();
        card.dismiss();
    }

    @Test
    public void theAnchorKicksAViewerOutFromTheCardAndLetsHimBackFromTheKickedOutList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ProfileDialog card = bobsCard();

        // Alice kicks Bob out and confirms
        card.findViewById(R.id.kick_out).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(asked), asked instanceof AlertDialog && asked.isShowing());
        ((AlertDialog) asked).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String kicked = app.getString(R.string.live_kick_out_success);
        waitFor(() -> kicked.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(kicked, ShadowToast.getTextOfLatestToast());

        // the kicked-out list, opened from the card's menu, shows him
        card.findViewById(R.id.admin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.kicked_out_list), menuText(menu, 3));
        row(menu.findViewById(R.id.menu_list), 3).findViewById(R.id.menu_tx).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(BannedListActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<BannedListActivity> banned = Robolectric.buildActivity(BannedListActivity.class, started).setup();
        this.list = banned;
        BannedListActivity list = banned.get();
        RecyclerView users = list.findViewById(R.id.recyclerview);
        waitFor(() -> users.getAdapter() != null && users.getAdapter().getItemCount() > 0
                && "Bob".equals(((TextView) row(users, 0).findViewById(R.id.user_name)).getText().toString()));
        View bobsRow = row(users, 0);
        assertEquals("Bob", ((TextView) bobsRow.findViewById(R.id.user_name)).getText().toString());

        // she lets him back: the server takes him off the list
        int before = users.getAdapter().getItemCount();
        bobsRow.findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sure = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(sure), sure instanceof AlertDialog && sure.isShowing() && sure != asked);
        ((AlertDialog) sure).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> users.getAdapter().getItemCount() < before);
        assertEquals(before - 1, users.getAdapter().getItemCount());
        menu.dismiss();
        card.dismiss();
    }

    @Test
    public void theAnchorMutesAViewerFromTheCardAndHisCardStillSaysSoWhenReopened() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ProfileDialog card = bobsCard();
        TextView mute = card.findViewById(R.id.mute_anchor);
        assertEquals(app.getString(R.string.live_profile_mute), mute.getText().toString());

        // Alice mutes Bob: the server silences him in her room (his line is refused)
        mute.performClick();
        String muted = app.getString(R.string.live_ban_success);
        waitFor(() -> muted.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.live_profile_un_mute), mute.getText().toString());
        card.dismiss();
        login("13800000002", "bob-pass");
        try {
            ChatRoomApi.sendMessage(room.getId(), "let me speak");
            fail("a silenced viewer's line was taken");
        } catch (Exception refused) {
            // refused, as expected
        }
        login("13800000001", "alice-pass");

        // his card, opened again, reads his standing in the room from the server: it offers to unmute
        ProfileDialog again = new ProfileDialog(screen, user(102), alice);
        again.show();
        TextView unmute = again.findViewById(R.id.mute_anchor);
        String offered = app.getString(R.string.live_profile_un_mute);
        waitFor(() -> offered.equals(unmute.getText().toString()));
        assertEquals(offered, unmute.getText().toString());
        again.dismiss();
    }
}
