/*
 * Runs the base UI ImManager against a RecordingChannel instead of a real socket. Login must send
 * a request with cmd 2 that carries the token. The test answers it with a Response of matching
 * sequence id fed to the SDK's handleSendResult, then waits for the Toggleable to report enabled
 * and for the Screen listener to see a cleared session load and a session update. A text message
 * inserted into the MessageStore must reach the Screen and go out as a cmd 5 request. After each
 * test, dropLeftCommands runs the SDK queue once more so its leftovers stay out of the next test.
 */
package com.ss.android.essay.module_im_baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bytedance.im_proto.InstantMessageProtos;
import com.ss.android.chat.sdk.queue.MsgQueueManager;
import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.service.callback.Toggleable;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.chat.service.message.MessageStore;
import com.ss.android.chat.ws.WsChannel;
import com.ss.android.chat.ws.WsChannelMsg;
import com.ss.android.essay.module_im_baseui.bubble.MessageContents;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The UI side of IM: the message center of the base UI logs in to the IM SDK with the user's
 * token, hears it go online (session state refreshed for the tab's badge), and hands the SDK's
 * message events to the chat screens on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ImManagerLoginTest {

    /**
     * Keeps every message the SDK sends, in order, in a list that is safe to read from the test
     * thread while SDK threads add to it; isConnected is always true.
     */
    static class RecordingChannel implements WsChannel {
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
         * Returns the first sent message whose cmd header equals the decimal string of cmd, or
         * null.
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

    /** Records what the screens would be told. */
    static class Screen implements MessageListener, SessionListener {
        /**
         * Conversation ids of each received message, in arrival order.
         */
        final List<String> received = new CopyOnWriteArrayList<>();
        final List<ImManager.SessionInfo> updated = new CopyOnWriteArrayList<>();
        volatile boolean reloaded;

        @Override public void onMessageReceived(String conversationId, ChatMessage2 message) { received.add(conversationId); }
        @Override public void onMessageUpdated(String conversationId, ChatMessage2 message) { }
        @Override public void onMessagesLoaded(String conversationId, List<ChatMessage2> messages, int count) { }
        @Override public void onMessagesReceived(String conversationId, List<ChatMessage2> messages) { }
        @Override public void onMessagesUpdated(String conversationId, List<ChatMessage2> messages) { }
        @Override public void onStatusChanged(String conversationId, int status) { }
        /**
         * Stays true once any load has reported cleared.
         */
        @Override public void onSessionLoaded(ImManager.SessionInfo conversation, boolean cleared) { reloaded |= cleared; }
        @Override public void onSessionUpdated(ImManager.SessionInfo conversation, String tag) { updated.add(conversation); }
    }

    /**
     * Polls for up to 20 s; idle runs the main looper's tasks that are due now, and the sleep
     * gives the SDK's threads real time.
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

    @After
    public void dropLeftCommands() throws Exception {
        // Posts one more queue run, then idles the queue thread's own looper, taken from the
        // private handler field, until it has handled that run.
        MsgQueueManager.getInstance().scheduleProcess();
        // until the queue's own thread has handled it (a fixed 100 ms could end first on a busy machine)
        shadowOf(((android.os.Handler) org.robolectric.util.ReflectionHelpers.getField(
                MsgQueueManager.getInstance(), "handler")).getLooper()).idle();
    }

    @Test
    public void loginGoesOnlineRefreshesTheBadgeStateAndDeliversMessages() throws Exception {
        final RecordingChannel channel = new RecordingChannel();
        final Screen screen = new Screen();
        ImManager ui = ImManager.getInstance();
        ui.init(RuntimeEnvironment.getApplication(), 1, 1, 0, 3);
        ui.registerService(WsChannel.class, channel);
        // Commands left by an earlier test are dropped before this one starts.
        MsgQueueManager.getInstance().scheduleProcess();
        ui.setSessionProvider(new ImManager.SessionProvider() {
            @Override
            public ImManager.SessionInfo getSessionInfo() {
                // The unread count 3 given here is what the assertion below expects in the first
                // session update.
                return new ImManager.SessionInfo("key_group_notice", 3, 1500000000L);
            }

            @Override
            public ImManager.SessionInfo getSessionInfo(int type) {
                return new ImManager.SessionInfo("key_group_notice", type, 1500000000L);
            }
        });
        ui.getChatSdkHelper().addMessageListener(screen);
        ui.getChatSdkHelper().addSessionListener(screen);

        // Logging in as user 5005 with its token should make the SDK send the cmd 2 request on the
        // recording channel.
        ui.login(5005L, "token-5005", 0L);
        waitUntil(() -> channel.find(2) != null);
        WsChannelMsg online = channel.find(2);
        assertEquals("token-5005", InstantMessageProtos.Request.parseFrom(online.getPayload()).getToken());
        WsChannelMsg reply = new WsChannelMsg();
        // The reply carries the request's seq_id header as its sequence id, so the SDK can match
        // it to the request it sent.
        reply.setPayload(InstantMessageProtos.Response.newBuilder().setCmd(2)
                .setSequenceId(Long.parseLong(online.getMsgHeaders().get("seq_id"))).build().toByteArray());
        com.ss.android.chat.sdk.im.ImManager.getInstance().handleSendResult(reply);

        // All three must hold: the SDK is enabled, a load reported cleared, and at least one
        // session update arrived.
        waitUntil(() -> ChatServiceLocator.get(Toggleable.class).isEnabled() && screen.reloaded && !screen.updated.isEmpty());
        assertEquals(3, screen.updated.get(0).getUnreadCount());

        // A text typed in a chat reaches the SDK and comes back to the screens of that session.
        ChatServiceLocator.get(MessageStore.class).insert(MessageContents.createTextMessage("6006", "hello"));
        // The message reaches the Screen under its conversation id, "6006", and a cmd 5 request is
        // then sent.
        waitUntil(() -> screen.received.contains("6006"));
        waitUntil(() -> channel.find(5) != null);
        // The content of the outgoing send-message request includes the typed text.
        assertTrue(InstantMessageProtos.Request.parseFrom(channel.find(5).getPayload()).getSendMessage().getContent().contains("hello"));
    }
}
