package com.ss.android.ies.live.sdk.chatroom.interaction;

import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.alicesRoom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.push.AdsAppActivity;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.StartedApp;
import com.ss.android.essay.joke.StartedAppBase;
import com.ss.android.essay.module_live.LivePluginsOnPhone;
import com.ss.android.essay.stubserver.ServerForTest;
import com.ss.android.ies.live.sdk.LiveRoomUnderTest;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.chatroom.widget.ProfileDialog;
import com.ss.android.ies.live.sdk.gift.api.GiftApiImpl;
import com.ss.android.ugc.live.core.ui.chatroom.EssayLiveActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A live room in the started app, as Bob reaches it from a room's link (a push's): leaving it
 * leaves it at the server too, it shows its anchor (the link names only the room), and the anchor's tickets and a viewer's card show what the server keeps.
 * On a fresh install: the live plug-ins are those the app's start installs from the plug-in list of a
 * server up before the application is made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class LiveRoomInTheStartedAppTest extends StartedAppBase {
    /** The server the app's start finds (each test's own comes after). */
    private static ServerForTest atTheStart;
    private LivePluginsOnPhone plugins;
    /** The screens the test opened and has not closed. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @BeforeClass
    public static void startTheStartsServer() throws Exception {
        atTheStart = ServerForTest.start();
    }

    @AfterClass
    public static void stopTheStartsServer() {
        atTheStart.stop();
    }

    @Before
    public void setUp() throws Exception {
        StartedApp.waitInstalled(StartedApp.SEED_PLUGINS);
        plugins = LivePluginsOnPhone.keep();
        // on Wi-Fi (on mobile data a room asks first)
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        RoomHolder.getInstance().setRoom(null);
        plugins.restore();
        StartedApp.signOut();
    }

    /** Drives the looper, its clock moving on, until done holds (at most 20 s; else fails naming what it waited for). */
    public static void waitUntil(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            StartedApp.idle(20);
        }
        assertTrue("condition not reached: " + what, done.call());
    }

    /** The room's link opened as the system opens it: the room screen it starts, shown. */
    private ActivityController<EssayLiveActivity> openTheLink(long roomId) {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the app started before
        }
        screens.add(Robolectric.buildActivity(AdsAppActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://room?id=" + roomId))).setup());
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the room's link opened nothing", started);
        ActivityController<EssayLiveActivity> room = Robolectric.buildActivity(EssayLiveActivity.class, started).setup();
        screens.add(room);
        return room;
    }

    /** Bob, signed in, opens the room's link. */
    private ActivityController<EssayLiveActivity> openAsBob(long roomId) throws Exception {
        StartedApp.signIn("13800000002", "bob-pass", 102L);
        return openTheLink(roomId);
    }

    /** How many the server counts in the room. */
    private static int inTheRoom(long roomId) throws Exception {
        return new JSONObject(NetworkUtils.executeGet(0, "https://api.live.example/live/room/" + roomId + "/"))
                .getJSONObject("data").getInt("user_count");
    }

    @Test
    public void backingOutOfARoomLeavesItAndItsLinkOpensItAgain() throws Exception {
        long roomId = alicesRoom().getId();
        ActivityController<EssayLiveActivity> room = openAsBob(roomId);
        waitUntil("Bob in the room at the server", () -> inTheRoom(roomId) == 1);

        room.get().onBackPressed();
        room.pause().stop().destroy();
        screens.remove(room);

        waitUntil("Bob out of the room at the server", () -> inTheRoom(roomId) == 0);
        assertNull(RoomHolder.getInstance().getRoom());
        openTheLink(roomId);
        assertEquals(roomId, RoomHolder.getInstance().getRoomId());
    }

    @Test
    public void aRoomsLinkShowsItsAnchorAndATapOnHerAvatarOpensHerCard() throws Exception {
        View layer = openAsBob(alicesRoom().getId()).get().getSupportFragmentManager().findFragmentByTag("live_interaction").getView();
        TextView name = layer.findViewById(R.id.anchor_name);
        waitUntil("the anchor's name shown", () -> "Alice".contentEquals(name.getText()));
        ViewGroup avatar = layer.findViewById(R.id.anchor_avatar);
        assertNotNull("the anchor's avatar shows nothing", ((SimpleDraweeView) avatar.getChildAt(0)).getController());

        avatar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProfileDialog card = (ProfileDialog) ShadowDialog.getLatestDialog();
        assertNotNull("a tap on the anchor's avatar opened no card", card);
        assertEquals("Alice", ((TextView) card.findViewById(R.id.name)).getText().toString());
        card.dismiss();
    }

    @Test
    public void theAnchorsTicketsAndAViewersCardShowWhatTheServerKeeps() throws Exception {
        // Alice sends a rocket (100 diamonds) in her room, Bob a flower (1 diamond)
        LiveRoomUnderTest.diamondsAt(app.server()).put(101L, 100L);
        LiveRoomUnderTest.diamondsAt(app.server()).put(102L, 1L);
        long roomId = alicesRoom().getId();
        new GiftApiImpl().sendGift(roomId, 2);
        StartedApp.signIn("13800000002", "bob-pass", 102L);
        new GiftApiImpl().sendGift(roomId, 1);
        View layer = openTheLink(roomId).get().getSupportFragmentManager().findFragmentByTag("live_interaction").getView();

        // the anchor's tickets: one for each diamond of the gifts she received
        TextView tickets = layer.findViewById(R.id.anchor_ticket_count);
        waitUntil("the anchor's 101 tickets shown", () -> tickets.getText().toString().endsWith("101"));

        // Bob's card, from the room's viewers: he follows Alice and Carol, Alice follows him, he spent 1 diamond
        RecyclerView viewers = layer.findViewById(R.id.audience_list);
        waitUntil("Bob among the room's viewers", () -> viewers.getAdapter().getItemCount() == 1);
        LiveRoomUnderTest.row(viewers, 0).findViewById(R.id.avatar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProfileDialog card = (ProfileDialog) ShadowDialog.getLatestDialog();
        TextView following = card.findViewById(R.id.following);
        waitUntil("the card's counts shown", () -> "2".contentEquals(following.getText()));
        assertEquals("1", ((TextView) card.findViewById(R.id.follower)).getText().toString());
        assertEquals("1", ((TextView) card.findViewById(R.id.diamond_count)).getText().toString());
        card.dismiss();
    }
}
