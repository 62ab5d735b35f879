package com.ss.android.ies.live.sdk.chatroom.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.app.MobClick;
import com.ss.android.ies.live.sdk.chatroom.model.ChatResult;
import com.ss.android.ies.live.sdk.chatroom.model.MessageList;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.model.message.MessageType;
import com.ss.android.ies.live.sdk.chatroom.viewmodule.TextMessageViewModule;
import com.ss.android.ies.live.sdk.websocket.MessageParser;
import com.ss.android.ies.live.sdk.websocket.WebSocketManager;
import com.ss.android.websocket.internal.WsMessage;
import com.ss.android.websocket.ws.output.OutgoingMessage;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The room's chat: what is said reaches the server, comes back in the room's messages and is shown in the list; each kind goes to its listeners. */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {
    private LocalServer server;
    private String before;
    private CookieHandler cookiesBefore;
    /** the user the SDK's login bridge answers for (0: nobody signed in) */
    private long signedIn;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        cookiesBefore = CookieHandler.getDefault();
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // the SDK context is set once per process, as the app sets it at start-up
        LiveSDKContext.setInst(new LiveSDKContext(RuntimeEnvironment.getApplication(), "", 1));
        LiveSDKContext sdk = LiveSDKContext.inst();
        sdk.setMobClick((MobClick) Proxy.newProxyInstance(MobClick.class.getClassLoader(), new Class<?>[]{MobClick.class},
                (proxy, method, args) -> {
                    if (method.isDefault()) {
                        return java.lang.invoke.MethodHandles.privateLookupIn(MobClick.class, java.lang.invoke.MethodHandles.lookup())
                                .unreflectSpecial(method, MobClick.class).bindTo(proxy).invokeWithArguments(args);
                    }
                    return null;
                }));
        sdk.setLoginHelper((LiveEventListener2) Proxy.newProxyInstance(LiveEventListener2.class.getClassLoader(),
                new Class<?>[]{LiveEventListener2.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.valueOf(signedIn > 0) : type == long.class ? signedIn
                            : type == int.class ? 0 : null;
                }));
        sdk.init();
        LiveSettingsManager.setInstance(new LiveSettingsManager(RuntimeEnvironment.getApplication()));
        MessageDispatcher.getInstance().clearMessages();
    }

    @After
    public void tearDown() {
        FetchMessageManager.getInstance().stop();
        FetchMessageManager.getInstance().reset();
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        CookieHandler.setDefault(cookiesBefore);
        server.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aChatMessageSaidInTheRoomReachesTheServerAndShowsInTheRoomsList() throws Exception {
        // Alice opens a room on the local server
        NetworkUtils.executePost(0, "https://i.passport.example/passport/user/login/",
                Arrays.asList(new BasicNameValuePair("mobile", "13800000001"), new BasicNameValuePair("password", "alice-pass")));
        Room room = ChatRoomApi.createRoom(null, false, "", 0);
        RoomHolder.getInstance().setRoom(room);
        Activity activity = Robolectric.buildActivity(Activity.class).create().start().resume().get();
        View layer = activity.getLayoutInflater().inflate(R.layout.fragment_live_interaction, null);
        // the room's message list, as the interaction layer adds it
        TextMessageViewModule list = new TextMessageViewModule(false, room);
        list.attach(activity, layer, null);
        RecyclerView lines = layer.findViewById(R.id.text_message_list);

        // said as the room toolbar's send button says it
        List<Object> replies = new ArrayList<>();
        Handler toolbar = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.obj);
            }
        };
        ChatRoomManager.getInstance().sendToRoom(toolbar, room.getId(), "hello room");
        waitFor(() -> !replies.isEmpty());
        assertTrue(replies.toString(), replies.get(0) instanceof ChatResult);
        assertEquals("hello room", ((ChatResult) replies.get(0)).getContent());

        // the room's messages are fetched from the server and handed to the dispatcher
        MessageDispatcher.getInstance();
        FetchMessageManager.getInstance().setRoomId(room.getId());
        FetchMessageManager.getInstance().start();
        waitFor(() -> lines.getAdapter().getItemCount() > 0);

        assertEquals(1, lines.getAdapter().getItemCount());
        lines.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lines.layout(0, 0, 1080, 1920);
        TextView line = lines.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text);
        assertTrue(line.getText().toString(), line.getText().toString().contains("hello room"));
        list.detach();
    }

    @Test
    public void eachKindOfRoomMessageGoesToTheListenersOfItsKind() throws Exception {
        signedIn = 42;
        List<String> heard = new ArrayList<>();
        MessageDispatcher dispatcher = MessageDispatcher.getInstance();
        MessageListener listener = message -> heard.add(message.getType() + ":" + message.getBaseMessage().messageId);
        for (MessageType type : new MessageType[]{MessageType.CHAT, MessageType.MEMBER, MessageType.DIGG,
                MessageType.SOCIAL, MessageType.CONTROL, MessageType.RED_PACKET, MessageType.ROOM_PUSH}) {
            dispatcher.addListener(type, listener);
        }

        // a fetched page, as the poll hands it on
        JSONArray data = new JSONArray("["
                + "{\"common\":{\"method\":\"ChatMessage\",\"room_id\":9,\"msg_id\":201},\"user\":{\"id\":7},\"content\":\"hi\"},"
                + "{\"common\":{\"method\":\"MemberMessage\",\"room_id\":9,\"msg_id\":202},\"action\":1,\"user\":{\"id\":8}},"
                + "{\"common\":{\"method\":\"DiggMessage\",\"room_id\":9,\"msg_id\":203},\"user\":{\"id\":8}},"
                + "{\"common\":{\"method\":\"SocialMessage\",\"room_id\":9,\"msg_id\":204},\"user\":{\"id\":8}},"
                + "{\"common\":{\"method\":\"ControlMessage\",\"room_id\":9,\"msg_id\":205},\"action\":3},"
                + "{\"common\":{\"method\":\"LuckymoneyMessage\",\"room_id\":9,\"msg_id\":206},\"user\":{\"id\":8}},"
                // a repeat of a message already handed on, and the signed-in viewer's own line: neither goes on
                + "{\"common\":{\"method\":\"ChatMessage\",\"room_id\":9,\"msg_id\":201},\"user\":{\"id\":7},\"content\":\"hi\"},"
                + "{\"common\":{\"method\":\"ChatMessage\",\"room_id\":9,\"msg_id\":207},\"user\":{\"id\":42},\"content\":\"mine\"}"
                + "]");
        MessageList page = new MessageListParser().parseMessageList(data, null);
        FetchMessageManager.getInstance().handleMsg(Message.obtain(null, 0, page));

        // a frame on the room websocket, as its service hands on what the room's parser made of it
        byte[] payload = "{\"common\":{\"method\":\"PushMessage\",\"room_id\":9,\"msg_id\":208},\"extra\":{\"content\":\"back\"}}"
                .getBytes(StandardCharsets.UTF_8);
        Object parsed = new MessageParser().parse(new WsMessage("wss://live.example/ws", 1L, 22, "json", payload, null));
        WebSocketManager.getInstance().onEvent(new OutgoingMessage("wss://live.example/ws", payload, parsed));

        assertEquals(Arrays.asList("CHAT:201", "MEMBER:202", "DIGG:203", "SOCIAL:204", "CONTROL:205",
                "RED_PACKET:206", "ROOM_PUSH:208"), heard);
        dispatcher.removeListenerFromAll(listener);
    }
}
