/*
 * Drives the anchor's link-mic flow end to end under Robolectric, from the publish gate through
 * the start-live page into the broadcast screen. setUp snapshots process-wide state: the held
 * room, the socket manager's EventBus registration, the live-fragment flag, both interact data
 * holders, the InteractManager singleton and the broadcast live listener. It then clears the
 * InteractManager so the broadcast screen creates its own. The test turns link-mic on through the
 * commission dialog, has user 102 apply over the API, invites him from the guest list and checks
 * the server's lists through guests(). tearDown destroys the activities, stops any session the
 * test created and writes every snapshot back.
 */
package com.ss.android.ies.live.sdk.interact;

import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.login;
import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.live.bridge.FaceModelProvider;
import com.ss.android.essay.base.publish.LiveDelegate;
import com.ss.android.essay.mi_live.support.AppUtils;
import com.ss.android.essay.module_live.LivePluginsOnPhone;
import com.ss.android.ies.live.broadcast.LiveBroadcastActivity;
import com.ss.android.ies.live.broadcast.LiveBroadcastManager;
import com.ss.android.ies.live.broadcast.StartLiveActivity;
import com.ss.android.ies.live.sdk.LiveRoomUnderTest;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.chatroom.interaction.LiveInteractionFragment;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.interact.data.InteractDataHolder;
import com.ss.android.ies.live.sdk.interact.data.InteractPlayerHolder;
import com.ss.android.ies.live.sdk.websocket.WebSocketManager;
import com.ss.android.sdk.app.AccountManager;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The anchor's side of link-mic, in the broadcast screen opened from the start-live page. */
@RunWith(RobolectricTestRunner.class)
public class AnchorLinkMicTest {
    /**
     * Created by startAsTheApp in setUp and stopped in tearDown, after the activities are
     * destroyed.
     */
    private LiveRoomUnderTest live;
    private LivePluginsOnPhone plugins;
    /**
     * Snapshots taken in setUp and written back in tearDown, so the next test finds the singletons
     * as this one found them; the boxed holder values let a null be restored as null.
     */
    private Room roomBefore;
    private boolean liveSocketBefore;
    private boolean liveOpenBefore;
    private InteractManager linkMicBefore;
    private Boolean linkMicOnBefore;
    private Integer playerBefore;
    private AppUtils mediaBefore;
    /**
     * Both controllers stay null until aliceBroadcasts runs, which is why tearDown checks them
     * before destroying.
     */
    private ActivityController<StartLiveActivity> startPage;
    private ActivityController<LiveBroadcastActivity> broadcast;

    @Before
    public void setUp() throws Exception {
        // the live SDK started as the app starts it; Alice (101) is signed in
        live = LiveRoomUnderTest.startAsTheApp(101);
        roomBefore = RoomHolder.getInstance().getRoom();
        // Remembered so tearDown unregisters the socket manager only when this test caused the
        // registration.
        liveSocketBefore = EventBus.getDefault().isRegistered(WebSocketManager.getInstance());
        liveOpenBefore = SharePrefCache.inst().getLiveFragmentOpen();
        linkMicOnBefore = InteractDataHolder.inst().getData();
        playerBefore = InteractPlayerHolder.inst().getData();
        // Saved before the next line clears the singleton; swapping the two lines would lose the
        // original manager.
        linkMicBefore = InteractManager.getInstance();
        // the broadcast screen makes its own session
        InteractManager.setInstance(null);
        // aliceBroadcasts replaces this listener with a FaceModelProvider, so the old one is kept
        // for tearDown.
        mediaBefore = LiveBroadcastManager.getInstance().getLiveListener();
    }

    @After
    public void tearDown() throws Exception {
        // The broadcast screen is destroyed before the start page, the reverse of the order they
        // were built.
        if (broadcast != null) {
            broadcast.pause().stop().destroy();
        }
        if (startPage != null) {
            startPage.pause().stop().destroy();
        }
        // A manager other than the saved one was created during the test, so it is stopped if
        // started and then reset; the saved manager is left as it was.
        InteractManager linkMic = InteractManager.getInstance();
        if (linkMic != null && linkMic != linkMicBefore) {
            if (linkMic.isStarted()) {
                linkMic.stopInteract();
            }
            linkMic.reset();
        }
        InteractManager.setInstance(linkMicBefore);
        if (plugins != null) {
            plugins.restore();
        }
        Context app = RuntimeEnvironment.getApplication();
        // Undoes the live_allowed flag that aliceBroadcasts sets to true.
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit().putBoolean("live_allowed", false).commit();
        AccountManager.getInstance().clearSession();
        SharePrefCache.inst().setLiveFragmentOpen(liveOpenBefore);
        LiveSDKContext.inst().setIsAnchor(false);
        InteractDataHolder.inst().reset();
        // reset() clears the holder, then the field is written directly so the saved value, null
        // included, is what remains.
        ReflectionHelpers.setField(InteractDataHolder.inst(), "mData", linkMicOnBefore);
        InteractPlayerHolder.inst().reset();
        ReflectionHelpers.setField(InteractPlayerHolder.inst(), "mData", playerBefore);
        // Only a registration added during this test is removed.
        if (!liveSocketBefore && EventBus.getDefault().isRegistered(WebSocketManager.getInstance())) {
            EventBus.getDefault().unregister(WebSocketManager.getInstance());
        }
        LiveBroadcastManager.getInstance().setLiveListener(mediaBefore);
        live.stop();
        RoomHolder.getInstance().setRoom(roomBefore);
    }

    /** Alice goes live from the publish screen's gate through the start-live page; the broadcast screen's room layer. */
    private View aliceBroadcasts() throws Exception {
        login("13800000001", "alice-pass");
        live.signInAccount(101);
        Context app = RuntimeEnvironment.getApplication();
        // Set before the gate and account manager run, and set back to false in tearDown.
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit().putBoolean("live_allowed", true).commit();
        AccountManager.getInstance().init(app);
        // on Wi-Fi, the camera and microphone allowed, the live plug-ins installed
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, so connectivity checks on the start path see Wi-Fi.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        plugins = LivePluginsOnPhone.install();
        LiveBroadcastManager.getInstance().setLiveListener(new FaceModelProvider());
        // A plain Activity acts as the publish screen; the gate must accept it before enterLive,
        // and the intent it starts is what builds the start-live page.
        Activity publish = Robolectric.buildActivity(Activity.class).create().get();
        LiveDelegate gate = new LiveDelegate();
        assertTrue(gate.isLiveActivity(publish));
        gate.enterLive(publish);
        startPage = Robolectric.buildActivity(StartLiveActivity.class, shadowOf(publish).getNextStartedActivity()).setup();
        StartLiveActivity start = startPage.get();
        // The fragment in content_container holds the title field and the start button.
        View page = start.getSupportFragmentManager().findFragmentById(com.ss.android.ies.live.broadcast.R.id.content_container).getView();
        ((EditText) page.findViewById(com.ss.android.ies.live.broadcast.R.id.live_title)).setText("Link with me");
        page.findViewById(com.ss.android.ies.live.broadcast.R.id.start_live_broadcast).performClick();
        // the room's creation and link-mic set-up answer off the main thread; the screen opens 400 ms later
        for (int i = 0; i < 2000 && shadowOf(start).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // getNextStartedActivity takes the intent the start page launched, which carries the room
        // into the broadcast screen.
        broadcast = Robolectric.buildActivity(LiveBroadcastActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        // the anchor's link-mic session joins the media channel three seconds on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The fragment tagged "dialog" is the room's interaction layer; the tests look up buttons
        // in its root view.
        return ((LiveInteractionFragment) broadcast.get().getSupportFragmentManager().findFragmentByTag("dialog")).getView();
    }

    /** The room's guests with this link status at the server (1 applied, 2 linked), as the anchor's list asks. */
    private static JSONArray guests(long roomId, int status) throws Exception {
        // Returns the "data" array of the JSON reply; callers count its entries and read each
        // entry's user.id.
        return JSON.parseObject(NetworkUtils.executeGet(0,
                "https://api.live.example/live/linkmic/" + roomId + "/list/?link_status=" + status)).getJSONArray("data");
    }

    @Test
    public void theAnchorTurnsLinkMicOnFromTheBroadcastAndLetsAnApplicantIn() throws Exception {
        View layer = aliceBroadcasts();
        // Read after the broadcast screen is up, so it is the room the start page created.
        long roomId = RoomHolder.getInstance().getRoomId();

        // once her session runs, the room shows her link-mic button; the first tap asks her share
        View button = layer.findViewById(R.id.interaction);
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Runs the click's pending main-thread work before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog setting = ShadowDialog.getLatestDialog();
        // String.valueOf puts the dialog found, or null, into the failure message.
        assertTrue(String.valueOf(setting), setting instanceof CommissionSettingDialog && setting.isShowing());
        // Confirming the share switches link-mic on, which the holder's data shows as TRUE.
        setting.findViewById(R.id.ok).performClick();
        waitFor(() -> Boolean.TRUE.equals(InteractDataHolder.inst().getData()));
        assertEquals(Boolean.TRUE, InteractDataHolder.inst().getData());

        // Bob applies from her room
        login("13800000002", "bob-pass");
        NetworkUtils.executeGet(0, "https://api.live.example/live/linkmic/" + roomId + "/apply/?link_type=1");
        login("13800000001", "alice-pass");

        // her next tap lists the guests: she invites Bob, and the server has him linked
        button.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConnectionManageDialog);
        Dialog guestList = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(guestList), guestList instanceof ConnectionManageDialog && guestList.isShowing());
        // Walks the layout by position: content, then its scroll child, then that child's first
        // child, then the first row. In the row, child 0 is the name and child 1 the invite
        // button. Reordering the layout breaks these indices.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) guestList.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup bobsRow = (ViewGroup) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
        assertEquals("Bob", ((TextView) bobsRow.getChildAt(0)).getText().toString());
        Button invite = (Button) bobsRow.getChildAt(1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.live_interact_invite_guest), invite.getText().toString());
        invite.performClick();
        // Polls the server until exactly one guest is linked; checked exceptions are rethrown as
        // AssertionError because the lambda cannot throw them.
        waitFor(() -> {
            try {
                return guests(roomId, 2).size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The linked guest is user 102 and the applied list is empty, so the invite moved him from
        // status 1 to status 2.
        assertEquals(102L, guests(roomId, 2).getJSONObject(0).getJSONObject("user").getLongValue("id"));
        assertEquals(0, guests(roomId, 1).size());
    }
}
