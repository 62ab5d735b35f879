package com.ss.android.ies.live.sdk.interact;

import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.login;
import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bytedance.frameworks.plugin.core.PluginManager;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.live.bridge.FaceModelProvider;
import com.ss.android.ies.live.sdk.LiveRoomUnderTest;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomApi;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.gift.api.GiftApiImpl;
import com.ss.android.ies.live.sdk.gift.dialog.GiftDialog;
import com.ss.android.ies.live.sdk.interact.data.InteractDataHolder;
import com.ss.android.ies.live.sdk.interact.data.InteractPlayerHolder;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.websocket.MessageParser;
import com.ss.android.ies.live.sdk.websocket.WebSocketManager;
import com.ss.android.websocket.internal.WsMessage;
import com.ss.android.websocket.ws.output.OutgoingMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** A viewer asks to link with the anchor from the room's link-mic window; the anchor's list has the request. */
@RunWith(RobolectricTestRunner.class)
public class LinkMicApplyTest {
    private LiveRoomUnderTest live;
    private Boolean linkMicBefore;
    private Integer playerBefore;

    @Before
    public void setUp() throws Exception {
        linkMicBefore = InteractDataHolder.inst().getData();
        playerBefore = InteractPlayerHolder.inst().getData();
        // Bob (102) is signed in
        live = LiveRoomUnderTest.start(102);
        // the camera preview's face model, as the app's live start-up hands it
        LiveSDKContext.inst().setIAppUtils(new FaceModelProvider());
        // the SDK's current user as a fresh sign-in finds it (none stored: the login helper's, Bob)
        User none = new User();
        none.setId(-1L);
        ReflectionHelpers.setField(CurrentUserManager.getInstance(), "user", none);
        LiveSDKContext.inst().initLiveEngine();
    }

    @After
    public void tearDown() {
        live.stop();
        if (RtcInteractManager.getInstance() != null) {
            RtcInteractManager.getInstance().stop();
        }
        RtcInteractManager.setInstance(null);
        InteractDataHolder.inst().reset();
        ReflectionHelpers.setField(InteractDataHolder.inst(), "mData", linkMicBefore);
        InteractPlayerHolder.inst().reset();
        ReflectionHelpers.setField(InteractPlayerHolder.inst(), "mData", playerBefore);
    }

    /** The anchor's list of those who asked to link (link_status 1). */
    private static JSONArray applicants(long roomId) throws Exception {
        String reply = NetworkUtils.executeGet(0, "https://api.live.example/live/linkmic/" + roomId + "/list/?link_status=1");
        return JSON.parseObject(reply).getJSONArray("data");
    }

    /** Alice's room with link-mic on (the anchor's init reply: the link's id and access key). */
    private com.alibaba.fastjson.JSONObject linkMicOn;
    private long roomId;
    private View layer;

    /** Bob, in Alice's room with link-mic on, taps the apply window and applies from the panel. */
    private void bobAppliesFromTheRoom() throws Exception {
        // Alice goes live and turns link-mic on
        login("13800000001", "alice-pass");
        roomId = ChatRoomApi.createRoom(null, false, "", 0).getId();
        linkMicOn = JSON.parseObject(NetworkUtils.executeGet(0,
                "https://api.live.example/live/linkmic/" + roomId + "/init/?linkmic_vendor=1&linkmic_layout=1")).getJSONObject("data");

        // Bob opens her room as the live channel gives it
        login("13800000002", "bob-pass");
        Room room = ChatRoomApi.fetchRoom(roomId, 0);
        // the live plug-in's capture library (the apply panel's camera preview), which the app's room
        // entry (LiveEntry.loadLiveLibs) loads before any room: the stand-in on java.library.path
        assertTrue(PluginManager.loadLibrary("com.ss.android.essay.live_so", "livestudio"));
        layer = live.openRoom(room);
        waitFor(() -> layer.findViewById(R.id.interact_apply_window) != null
                && layer.findViewById(R.id.interact_apply_window).getVisibility() == View.VISIBLE);
        View apply = layer.findViewById(R.id.interact_apply_window);
        assertEquals(View.VISIBLE, apply.getVisibility());

        // he taps the link window: once the server lets him ask, the apply panel opens; he applies
        apply.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConnectionDialog);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(panel), panel instanceof ConnectionDialog && panel.isShowing());
        panel.findViewById(R.id.apply).performClick();
        waitFor(() -> InteractPlayerHolder.inst().getData() != null && InteractPlayerHolder.inst().getData() == 1);
        assertEquals(Integer.valueOf(1), InteractPlayerHolder.inst().getData());
    }

    @Test
    public void aViewerAsksToLinkFromTheRoomAndTheAnchorsListHasHim() throws Exception {
        bobAppliesFromTheRoom();

        // the anchor's list of applicants has Bob
        login("13800000001", "alice-pass");
        JSONArray asked = applicants(roomId);
        assertEquals(1, asked.size());
        assertEquals(102L, asked.getJSONObject(0).getJSONObject("user").getLongValue("id"));
    }

    /** A link-mic frame on the room's channel, handed on as the socket service hands on what the room's parser made of it. */
    private void roomChannelSays(int msgId, String extra) {
        byte[] payload = ("{\"common\":{\"method\":\"LinkMicMethod\",\"room_id\":" + roomId + ",\"msg_id\":" + msgId + "},"
                + "\"extra\":" + extra + "}").getBytes(StandardCharsets.UTF_8);
        Object parsed = new MessageParser().parse(new WsMessage("wss://live.example/ws", 1L, 32, "json", payload, null));
        WebSocketManager.getInstance().onEvent(new OutgoingMessage("wss://live.example/ws", payload, parsed));
    }

    /** The anchor does this to Bob's link (permit, kick_out) at the server, and the room's channel tells his room. */
    private void aliceDoes(String action, int type, int msgId) throws Exception {
        login("13800000001", "alice-pass");
        NetworkUtils.executeGet(0, "https://api.live.example/live/linkmic/" + roomId + "/" + action + "/?to_user_id=102");
        login("13800000002", "bob-pass");
        roomChannelSays(msgId, "{\"type\":" + type + ",\"user_id\":102,\"anchor_linkmic_id\":" + linkMicOn.getIntValue("linkmic_id")
                + ",\"access_key\":\"" + linkMicOn.getString("access_key") + "\"}");
    }

    @Test
    public void thePermittedViewerJoinsTheLinkOverTheSignallingAndTheMediaChannel() throws Exception {
        bobAppliesFromTheRoom();
        aliceDoes("permit", 2, 301);

        // his session signs in to the signalling and joins the room's channel: his window shows, the apply window goes
        shadowOf(Looper.getMainLooper()).idle();
        RtcInteractManager session = RtcInteractManager.getInstance();
        assertTrue(session.isStarted());
        assertEquals(Integer.valueOf(2), InteractPlayerHolder.inst().getData());
        assertEquals(View.GONE, layer.findViewById(R.id.interact_apply_window).getVisibility());
        assertEquals(102L, guestWindow().getUserId());
        // three seconds on, the camera goes to the media channel under the anchor's key
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(session.isRunning());
    }

    /** The linked guest's window in the room. */
    private InteractConnectView guestWindow() {
        ViewGroup windows = (ViewGroup) layer.findViewById(R.id.interact_wait_window).getParent();
        InteractConnectView window = null;
        for (int i = 0; i < windows.getChildCount(); i++) {
            if (windows.getChildAt(i) instanceof InteractConnectView) {
                window = (InteractConnectView) windows.getChildAt(i);
            }
        }
        return window;
    }

    @Test
    public void theGuestsWindowOpensHisGiftPanelWhoseRankingListsWhoGaveHimGiftsInTheRoom() throws Exception {
        bobAppliesFromTheRoom();
        aliceDoes("permit", 2, 301);
        shadowOf(Looper.getMainLooper()).idle();
        // Carol gives Bob, the guest, a rocket in Alice's room, and Alice a flower
        live.diamonds().put(103L, 101L);
        login("13800000003", "carol-pass");
        new GiftApiImpl().sendGiftToUser(roomId, 2, 102);
        new GiftApiImpl().sendGift(roomId, 1);
        login("13800000002", "bob-pass");

        // a tap on his window's ticket count (once the linked list names him) opens the gift panel for him
        InteractConnectView mine = guestWindow();
        waitFor(() -> ReflectionHelpers.getField(mine, "userInfo") != null);
        mine.findViewById(R.id.online_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(panel), panel instanceof GiftDialog && panel.isShowing());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.target_user_bar).getVisibility());

        // its ranking: the server's givers to Bob in this room (Carol's flower went to Alice)
        panel.findViewById(R.id.target_rank).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RankDialog);
        Dialog ranking = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(ranking), ranking instanceof RankDialog && ranking.isShowing());
        RecyclerView rows = ranking.findViewById(R.id.rank_list);
        assertEquals(1, rows.getAdapter().getItemCount());
        View carol = LiveRoomUnderTest.row(rows, 0);
        assertEquals("Carol", ((TextView) carol.findViewById(R.id.name)).getText().toString());
        assertEquals("100", ((TextView) carol.findViewById(R.id.score)).getText().toString());
        ranking.dismiss();
        panel.dismiss();
    }

    @Test
    public void theAnchorEndsTheLinkAndTheViewerSeesHisShare() throws Exception {
        bobAppliesFromTheRoom();
        aliceDoes("permit", 2, 301);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(RtcInteractManager.getInstance().isRunning());

        aliceDoes("kick_out", 3, 302);
        shadowOf(Looper.getMainLooper()).idle();

        // his camera leaves the media channel, the apply window is back, and the settlement shows (the anchor keeps 0%)
        assertTrue(!RtcInteractManager.getInstance().isRunning());
        assertEquals(Integer.valueOf(0), InteractPlayerHolder.inst().getData());
        assertEquals(View.VISIBLE, layer.findViewById(R.id.interact_apply_window).getVisibility());
        Dialog settled = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(settled), settled instanceof android.app.AlertDialog && settled.isShowing());
        String said = shadowOf((android.app.AlertDialog) settled).getMessage().toString();
        assertTrue(said, said.startsWith("The anchor ended your link") && said.endsWith("100%"));
        ((android.app.AlertDialog) settled).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!settled.isShowing());
        login("13800000001", "alice-pass");
        assertEquals(0, applicants(roomId).size());
    }
}
