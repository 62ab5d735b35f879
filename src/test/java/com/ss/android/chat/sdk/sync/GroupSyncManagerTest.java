/*
 * Drives the group sync end to end against an in-process JDK HTTP server and a websocket channel
 * that only records what is sent. The test registers fixed routes, points the chat settings'
 * domain at the server, sends an online request, and answers it by hand with a cmd 2 reply. It
 * then polls until the store holds the group's messages and a cmd 14 pull has been sent. Idling
 * the main looper in waitUntil lets posted work run between checks, and the @After step lets the
 * message queue finish its pending work before the server stops.
 */
package com.ss.android.chat.sdk.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bytedance.frameworks.services.ServiceLocator;
import com.bytedance.im_proto.InstantMessageProtos;
import com.ss.android.chat.sdk.cache.MessageStore;
import com.ss.android.chat.sdk.conversation.ConversationListener;
import com.ss.android.chat.sdk.im.ImManager;
import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.sdk.queue.MsgQueueManager;
import com.ss.android.chat.service.ChatSettings;
import com.ss.android.chat.service.api.ChatTarget;
import com.ss.android.chat.ws.WsChannel;
import com.ss.android.chat.ws.WsChannelMsg;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Group sync after going online: the user's groups are fetched over HTTP, their latest messages
 * stored, and once every group is refreshed the SDK pulls the groups' new messages over the
 * websocket (cmd 14).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSyncManagerTest {
    /**
     * Created on a free port in each test and stopped in stopServer.
     */
    private HttpServer server;

    /**
     * Keeps every message the SDK sends instead of transmitting it, and always reports itself
     * connected.
     */
    static class RecordingChannel implements WsChannel {
        /**
         * Copy-on-write because messages may be added from the SDK's threads while the test thread
         * iterates in find.
         */
        final List<WsChannelMsg> sent = new CopyOnWriteArrayList<>();

        @Override
        public void send(Context appContext, WsChannelMsg msg) {
            sent.add(msg);
        }

        @Override
        public boolean isConnected() {
            return true;
        }

        /**
         * Returns the first recorded message whose "cmd" header equals the number as text, so cmd
         * 2 matches the header "2"; it returns null while none has been sent, which waitUntil
         * keeps polling on.
         */
        WsChannelMsg find(int cmd) {
            for (WsChannelMsg msg : sent) {
                if (String.valueOf(cmd).equals(msg.getMsgHeaders().get("cmd"))) {
                    return msg;
                }
            }
            return null;
        }
    }

    /**
     * Checks the condition every 20 ms for up to 20 s, idling the Robolectric main looper before
     * each check so work posted to it runs; on timeout it throws AssertionError.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /**
     * Answers every request under the path with status 200 and the fixed JSON body; Content-Length
     * is taken from the UTF-8 bytes rather than the string length, so non-ASCII text would still
     * be sent whole.
     */
    private void route(String path, final String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @After
    public void stopServer() throws Exception {
        // Asks the queue to process whatever this test left in it, so those commands are not
        // carried into the next test.
        MsgQueueManager.getInstance().scheduleProcess();
        // until the queue's own thread has handled it (a fixed 100 ms could end first on a busy machine)
        shadowOf(((android.os.Handler) org.robolectric.util.ReflectionHelpers.getField(
                MsgQueueManager.getInstance(), "handler")).getLooper()).idle();
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void groupsAreFetchedRefreshedAndThenPulled() throws Exception {
        // Port 0 lets the OS pick a free port; the chosen one is read back below to build the
        // settings' domain.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        route("/neihan/message/user_group_list/", "{\"message\":\"success\",\"data\":[{\"group_id\":\"g42\","
                + "\"name\":\"Jokes\",\"avatar_url\":\"http://p.example/g42.png\",\"status\":1}]}");
        route("/neihan/message/group_refresh_messages/", "{\"message\":\"success\",\"unread_count\":2,\"data\":["
                + "{\"message_id\":501,\"from_id\":3003,\"to_id\":\"g42\",\"msg_type\":7,\"content\":\"{\\\"text\\\":\\\"a\\\"}\",\"index\":1,\"create_time\":1500000000},"
                + "{\"message_id\":502,\"from_id\":3004,\"to_id\":\"g42\",\"msg_type\":7,\"content\":\"{\\\"text\\\":\\\"b\\\"}\",\"index\":2,\"create_time\":1500000001}]}");
        server.start();

        final RecordingChannel channel = new RecordingChannel();
        // The channel is put into the service locator under WsChannel, which is how the SDK's
        // sends end up in channel.sent for the checks below.
        ServiceLocator.put(WsChannel.class, channel);
        ChatSettings settings = new ChatSettings();
        settings.domain = "http://localhost:" + server.getAddress().getPort() + "/";
        final ImManager im = ImManager.getInstance();
        im.init(RuntimeEnvironment.getApplication(), settings);
        // Commands left by an earlier test are dropped before this one starts.
        MsgQueueManager.getInstance().scheduleProcess();
        ChatServiceLocator.register(ConversationListener.class, im);

        // Online: the reply to the token starts the group sync.
        im.send(new ChatTarget(4004L, "token-4004"));
        waitUntil(() -> channel.find(2) != null);
        WsChannelMsg online = channel.find(2);
        WsChannelMsg reply = new WsChannelMsg();
        // The reply echoes the online request's seq_id header as its sequence id, which is
        // expected to pair it with the pending request; without the match the sync would not
        // start.
        reply.setPayload(InstantMessageProtos.Response.newBuilder().setCmd(2)
                .setSequenceId(Long.parseLong(online.getMsgHeaders().get("seq_id"))).build().toByteArray());
        im.handleSendResult(reply);

        // Both messages of the refresh route, 501 and 502, must be stored for g42 before the pull
        // is checked.
        waitUntil(() -> MessageStore.getInstance().getMessages("g42", 20).size() == 2);
        waitUntil(() -> channel.find(14) != null);
        InstantMessageProtos.Request pull = InstantMessageProtos.Request.parseFrom(channel.find(14).getPayload());
        assertEquals("g42", pull.getGetMessages().getGroupMessageIdList().get(0).getGroupId());
        // 502 is the highest message_id the refresh route returned, so the pull asks for messages
        // after it.
        assertEquals(502L, pull.getGetMessages().getGroupMessageIdList().get(0).getLastMessageId());

        // The server's unread count of the group is the badge count.
        assertEquals(2, im.getSessionCount());
    }
}
