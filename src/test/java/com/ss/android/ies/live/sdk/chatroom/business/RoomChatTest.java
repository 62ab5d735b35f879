package com.ss.android.ies.live.sdk.chatroom.business;

import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.alicesRoom;
import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.login;
import static com.ss.android.ies.live.sdk.LiveRoomUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.essay.base.web.SimpleBrowserActivity;
import com.ss.android.ies.live.sdk.LiveRoomUnderTest;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.chatroom.model.MessageList;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.model.message.ChatMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.MessageType;
import com.ss.android.ies.live.sdk.chatroom.interaction.UserNameSpan;
import com.ss.android.ies.live.sdk.chatroom.widget.ProfileDialog;
import com.ss.android.ies.live.sdk.gift.api.GiftApiImpl;
import com.ss.android.ies.live.sdk.gift.dialog.RedPacketDialog;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.android.ies.live.sdk.websocket.MessageParser;
import com.ss.android.ies.live.sdk.websocket.WebSocketManager;
import com.ss.android.websocket.internal.WsMessage;
import com.ss.android.websocket.ws.output.OutgoingMessage;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The room's chat: what is said reaches the server, comes back in the room's messages and is shown in the list; another viewer's gift shows as a line; a red packet pops up; each kind goes to its listeners; the server's banner shows in the room. */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {
    private LiveRoomUnderTest live;

    @Before
    public void setUp() throws Exception {
        // nobody signed in yet: each test sets whom the SDK's login bridge answers for
        live = LiveRoomUnderTest.start(0);
        MessageDispatcher.getInstance().clearMessages();
    }

    @After
    public void tearDown() {
        live.stop();
    }

    private static String lineText(RecyclerView lines, int position) {
        TextView line = LiveRoomUnderTest.row(lines, position).findViewById(R.id.text);
        return line.getText().toString();
    }

    @Test
    public void aLineSaidByAnotherViewerArrivesInTheRoomsList() throws Exception {
        // Alice opens a room on the local server and says something in it
        Room room = alicesRoom();
        ChatRoomApi.sendMessage(room.getId(), "hello from alice");
        login("13800000002", "bob-pass");
        live.signedIn = 102;

        // Bob watches: the room polls its messages and shows them in its list
        View layer = live.openRoom(room);
        RecyclerView lines = layer.findViewById(R.id.text_message_list);
        waitFor(() -> lines.getAdapter().getItemCount() > 0);

        assertEquals(1, lines.getAdapter().getItemCount());
        String text = lineText(lines, 0);
        assertTrue(text, text.contains("hello from alice"));
    }

    @Test
    public void aTapOnTheSpeakersNameInTheRoomsListOpensTheirUserCard() throws Exception {
        Room room = alicesRoom();
        ChatRoomApi.sendMessage(room.getId(), "hello from alice");
        login("13800000002", "bob-pass");
        live.signedIn = 102;
        View layer = live.openRoom(room);
        RecyclerView lines = layer.findViewById(R.id.text_message_list);
        waitFor(() -> lines.getAdapter().getItemCount() > 0);

        // Bob taps Alice's name on her line: her card opens with her profile from the server
        TextView line = LiveRoomUnderTest.row(lines, 0).findViewById(R.id.text);
        Spanned said = (Spanned) line.getText();
        UserNameSpan[] names = said.getSpans(0, said.length(), UserNameSpan.class);
        assertEquals(1, names.length);
        names[0].onClick(line);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(card), card instanceof ProfileDialog && card.isShowing());
        TextView name = card.findViewById(R.id.name);
        waitFor(() -> "Alice".equals(name.getText().toString()));
        assertEquals("Alice", name.getText().toString());
        card.dismiss();
    }

    @Test
    public void aGiftAnotherViewerSentShowsAsALineInTheRoomsList() throws Exception {
        Room room = alicesRoom();
        // Bob, with 100 diamonds in the server's purse, sends Alice a rocket in her room (a combo
        // gift, the flower, is not shown as a line)
        login("13800000002", "bob-pass");
        live.diamonds().put(102L, 100L);
        new GiftApiImpl().sendGift(room.getId(), 2);

        // Alice watches her room: the polled gift is a line naming Bob and the gift
        login("13800000001", "alice-pass");
        live.signedIn = 101;
        // her profile, as the app fetches it after signing in (the room drops the current user's own messages)
        CurrentUserManager.getInstance().refreshCurrentUser();
        waitFor(() -> CurrentUserManager.getInstance().getUser().getId() == 101);
        // as the app's live entry starts the gift effects engine before a room (its native library is a stand-in)
        LiveSDKContext.inst().initLiveEngine();
        View layer = live.openRoom(room);
        RecyclerView lines = layer.findViewById(R.id.text_message_list);
        waitFor(() -> lines.getAdapter().getItemCount() > 0);

        assertEquals(1, lines.getAdapter().getItemCount());
        String text = lineText(lines, 0);
        assertTrue(text, text.contains("Bob") && text.contains("sent a rocket"));
    }

    @Test
    public void aLineSaidFromTheRoomToolbarReachesTheServerAndShowsInTheList() throws Exception {
        Room room = alicesRoom();
        login("13800000002", "bob-pass");
        live.signedIn = 102;
        // the signed-in viewer's profile, as the app fetches it after signing in
        CurrentUserManager.getInstance().refreshCurrentUser();
        waitFor(() -> CurrentUserManager.getInstance().getUser().getId() == 102);
        View layer = live.openRoom(room);
        RecyclerView lines = layer.findViewById(R.id.text_message_list);

        // Bob types a line into the room toolbar and sends it
        ((EditText) layer.findViewById(R.id.edit_text)).setText("hello room");
        layer.findViewById(R.id.send_message).performClick();
        waitFor(() -> lines.getAdapter().getItemCount() > 0);

        // the server accepted it and keeps it among the room's messages
        MessageList said = ChatRoomApi.fetchMessages(room.getId(), "0");
        assertEquals(1, said.list.size());
        assertEquals("hello room", ((ChatMessage) said.list.get(0)).getContent());
        // his own line is shown once, though the room's poll brings it back too
        long until = System.currentTimeMillis() + 2500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(1, lines.getAdapter().getItemCount());
        String text = lineText(lines, 0);
        assertTrue(text, text.contains("hello room"));
    }

    @Test
    public void aRedPacketSentInTheRoomPopsUpForTheViewerWhoGrabsHalfItsDiamonds() throws Exception {
        // Alice puts a red packet of 40 diamonds in her room (paid from her purse at the server)
        Room room = live.alicesRoomWith(40);
        new GiftApiImpl().sendRedPacket(room.getId(), 40);
        login("13800000002", "bob-pass");
        live.signedIn = 102;

        // Bob's room polls it in and pops it up; he grabs it
        live.openRoom(room);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(shown), shown instanceof RedPacketDialog && shown.isShowing());
        assertEquals("40", ((TextView) shown.findViewById(R.id.describe)).getText().toString());
        shown.findViewById(R.id.red_packet_btn).performClick();
        View result = shown.findViewById(R.id.rush_result_layout);
        waitFor(() -> result.getVisibility() == View.VISIBLE);

        // the first grab takes half of what is left: 20 diamonds reach his purse at the server
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(Long.valueOf(20), live.diamonds().get(102L));
        assertEquals(shown.getContext().getString(R.string.red_packet_rushed_success, 20),
                ((TextView) shown.findViewById(R.id.rush_result)).getText().toString());
        shown.dismiss();
    }

    private static MessageList redPackets(long roomId, long... ids) throws Exception {
        JSONArray data = new JSONArray();
        for (long id : ids) {
            data.put(new org.json.JSONObject("{\"common\":{\"method\":\"LuckymoneyMessage\",\"room_id\":" + roomId
                    + ",\"msg_id\":" + id + ",\"is_show_msg\":true},\"red_packet_id\":" + id + ",\"diamond_count\":" + id
                    + ",\"user\":{\"id\":101,\"nickname\":\"Alice\"}}"));
        }
        return new MessageListParser().parseMessageList(data, null);
    }

    @Test
    public void redPacketsArrivingTogetherPopUpOneAtATime() throws Exception {
        Room room = alicesRoom();
        login("13800000002", "bob-pass");
        live.signedIn = 102;
        live.openRoom(room);

        FetchMessageManager.getInstance().handleMsg(Message.obtain(null, 0, redPackets(room.getId(), 31, 32)));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("31", ((TextView) first.findViewById(R.id.describe)).getText().toString());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof RedPacketDialog).count());

        // the second waits until the first is closed
        first.findViewById(R.id.close_red_packet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        assertEquals("32", ((TextView) second.findViewById(R.id.describe)).getText().toString());
    }

    @Test
    public void aRoomNoticeOfAnotherKindDoesNotHoldUpTheNextOne() throws Exception {
        Room room = alicesRoom();
        login("13800000002", "bob-pass");
        live.signedIn = 102;
        View layer = live.openRoom(room);

        // a notice of a kind the room does not show (2), then one it shows (1)
        JSONArray data = new JSONArray("[{\"common\":{\"method\":\"RoomNotifyMessage\",\"room_id\":" + room.getId() + ",\"msg_id\":41},\"notify_type\":2,\"content\":\"skipped\"},"
                + "{\"common\":{\"method\":\"RoomNotifyMessage\",\"room_id\":" + room.getId() + ",\"msg_id\":42},\"notify_type\":1,\"content\":\"a rocket next door\",\"extra\":{}}]");
        FetchMessageManager.getInstance().handleMsg(Message.obtain(null, 0, new MessageListParser().parseMessageList(data, null)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("a rocket next door", ((TextView) layer.findViewById(R.id.notification_text)).getText().toString());
    }

    @Test
    public void aTapOnAPushBubbleAfterAnEarlierOneWasTakenActsOnItsOwnLine() throws Exception {
        Room room = alicesRoom();
        login("13800000002", "bob-pass");
        live.signedIn = 102;
        View layer = live.openRoom(room);
        RecyclerView lines = layer.findViewById(R.id.text_message_list);

        // two push bubbles whose tap opens the room's info, so each goes once tapped
        JSONArray data = new JSONArray();
        for (int id = 51; id <= 52; id++) {
            data.put(new org.json.JSONObject("{\"common\":{\"method\":\"PushMessage\",\"room_id\":" + room.getId()
                    + ",\"msg_id\":" + id + ",\"is_show_msg\":true},\"extra\":{\"content\":\"push " + id + "\",\"action_type\":\"3\"}}"));
        }
        FetchMessageManager.getInstance().handleMsg(Message.obtain(null, 0, new MessageListParser().parseMessageList(data, null)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, lines.getAdapter().getItemCount());
        View first = LiveRoomUnderTest.row(lines, 0);
        View second = LiveRoomUnderTest.row(lines, 1);

        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lines.getAdapter().getItemCount());
        // the lower bubble, tapped where it still shows, goes too
        second.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, lines.getAdapter().getItemCount());
    }

    @Test
    public void aTapOnAPushBubbleWithNoActionKeepsItsLine() throws Exception {
        Room room = alicesRoom();
        login("13800000002", "bob-pass");
        live.signedIn = 102;
        View layer = live.openRoom(room);
        RecyclerView lines = layer.findViewById(R.id.text_message_list);

        JSONArray data = new JSONArray().put(new org.json.JSONObject("{\"common\":{\"method\":\"PushMessage\",\"room_id\":"
                + room.getId() + ",\"msg_id\":53,\"is_show_msg\":true},\"extra\":{\"content\":\"push 53\"}}"));
        FetchMessageManager.getInstance().handleMsg(Message.obtain(null, 0, new MessageListParser().parseMessageList(data, null)));
        shadowOf(Looper.getMainLooper()).idle();
        LiveRoomUnderTest.row(lines, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lines.getAdapter().getItemCount());
    }

    @Test
    public void theServersBannerShowsInTheRoomAndATapOpensItsPage() throws Exception {
        Room room = alicesRoom();
        login("13800000002", "bob-pass");
        live.signedIn = 102;
        // the web screen the app hands the SDK at start
        LiveSDKContext.inst().setBrowserActivity(SimpleBrowserActivity.class);
        View layer = live.openRoom(room);

        // the room asks for its banners and shows the one for the room's corner (tab type 6)
        SimpleDraweeView banner = layer.findViewById(R.id.live_room_banner);
        waitFor(() -> banner.hasOnClickListeners());
        assertTrue(banner.hasOnClickListeners());
        // 400 x 100, scaled down to the corner's 200 dp width
        assertEquals((int) com.bytedance.common.utility.UIUtils.dip2Px(live.playing(), 200), banner.getLayoutParams().width);

        // a tap opens its page in the app's web screen
        banner.performClick();
        Intent opened = shadowOf(live.playing()).getNextStartedActivity();
        assertEquals(SimpleBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://m.example/live/star_of_the_week", opened.getDataString());
        assertEquals("Star of the week", opened.getStringExtra("title"));
    }

    @Test
    public void eachKindOfRoomMessageGoesToTheListenersOfItsKind() throws Exception {
        live.signedIn = 42;
        long me = CurrentUserManager.getInstance().getUserId();
        List<String> heard = new ArrayList<>();
        MessageDispatcher dispatcher = MessageDispatcher.getInstance();
        MessageListener listener = message -> heard.add(message.getType() + ":" + message.getBaseMessage().messageId);
        for (MessageType type : new MessageType[]{MessageType.CHAT, MessageType.MEMBER, MessageType.SCREEN,
                MessageType.SOCIAL, MessageType.CONTROL, MessageType.RED_PACKET, MessageType.DIGG, MessageType.ROOM_PUSH}) {
            dispatcher.addListener(type, listener);
        }

        // a fetched page, as the poll hands it on
        JSONArray data = new JSONArray("["
                + "{\"common\":{\"method\":\"ChatMessage\",\"room_id\":9,\"msg_id\":201},\"user\":{\"id\":7},\"content\":\"hi\"},"
                + "{\"common\":{\"method\":\"MemberMessage\",\"room_id\":9,\"msg_id\":202},\"action\":1,\"user\":{\"id\":8}},"
                + "{\"common\":{\"method\":\"ScreenMessage\",\"room_id\":9,\"msg_id\":203},\"user\":{\"id\":8},\"content\":\"wow\"},"
                + "{\"common\":{\"method\":\"SocialMessage\",\"room_id\":9,\"msg_id\":204},\"user\":{\"id\":8}},"
                + "{\"common\":{\"method\":\"ControlMessage\",\"room_id\":9,\"msg_id\":205},\"action\":3},"
                + "{\"common\":{\"method\":\"LuckymoneyMessage\",\"room_id\":9,\"msg_id\":206},\"user\":{\"id\":8}},"
                + "{\"common\":{\"method\":\"DiggMessage\",\"room_id\":9,\"msg_id\":209},\"user\":{\"id\":8},\"digg_count\":3},"
                // a repeat of a message already handed on, and the signed-in viewer's own line: neither goes on
                + "{\"common\":{\"method\":\"ChatMessage\",\"room_id\":9,\"msg_id\":201},\"user\":{\"id\":7},\"content\":\"hi\"},"
                + "{\"common\":{\"method\":\"ChatMessage\",\"room_id\":9,\"msg_id\":207},\"user\":{\"id\":" + me + "},\"content\":\"mine\"}"
                + "]");
        MessageList page = new MessageListParser().parseMessageList(data, null);
        FetchMessageManager.getInstance().handleMsg(Message.obtain(null, 0, page));

        // a frame on the room websocket, as its service hands on what the room's parser made of it
        byte[] payload = "{\"common\":{\"method\":\"PushMessage\",\"room_id\":9,\"msg_id\":208},\"extra\":{\"content\":\"back\"}}"
                .getBytes(StandardCharsets.UTF_8);
        Object parsed = new MessageParser().parse(new WsMessage("wss://live.example/ws", 1L, 22, "json", payload, null));
        WebSocketManager.getInstance().onEvent(new OutgoingMessage("wss://live.example/ws", payload, parsed));

        assertEquals(Arrays.asList("CHAT:201", "MEMBER:202", "SCREEN:203", "SOCIAL:204", "CONTROL:205",
                "RED_PACKET:206", "DIGG:209", "ROOM_PUSH:208"), heard);
        dispatcher.removeListenerFromAll(listener);
    }
}
