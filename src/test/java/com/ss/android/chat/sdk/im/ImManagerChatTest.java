/*
 * Drives the ImManager singleton over a RecordingChannel registered in ServiceLocator. Each test
 * logs in by answering the online request (cmd 2), works through sends, pulls or stored groups,
 * and logs out by answering cmd 3, leaving the singleton offline for the next test. Server replies
 * are injected through handleSendResult with the sequence id copied from the request's seq_id
 * header. Each step that runs on the SDK's threads is awaited with waitUntil, which idles the main
 * looper between checks.
 */
package com.ss.android.chat.sdk.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bytedance.frameworks.services.ServiceLocator;
import com.bytedance.frameworks.services.ServiceRegistry;
import com.bytedance.im_proto.InstantMessageProtos;
import com.ss.android.chat.sdk.cache.GroupListDao;
import com.ss.android.chat.sdk.cache.MessageStore;
import com.ss.android.chat.sdk.model.GroupInfo;
import com.ss.android.chat.sdk.queue.MsgQueueManager;
import com.ss.android.chat.sdk.session.SessionEventAdapter;
import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.service.ChatSettings;
import com.ss.android.chat.service.api.ChatTarget;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.chat.service.message.MessageListener;
import com.ss.android.chat.ws.WsChannel;
import com.ss.android.chat.ws.WsChannelMsg;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A chat through the IM SDK: login token goes online over the websocket queue, a text is stored in
 * SQLite, sent and confirmed, and a message pushed by the server is pulled, stored and counted as
 * unread.
 */
@RunWith(RobolectricTestRunner.class)
public class ImManagerChatTest {

    /** The websocket seen by the SDK: records what is sent. */
    static class RecordingChannel implements WsChannel {
        /**
         * CopyOnWriteArrayList lets SDK threads append while the test thread iterates in find, and
         * lets tests clear it between phases.
         */
        final List<WsChannelMsg> sent = new CopyOnWriteArrayList<>();

        @Override
        public void send(Context appContext, WsChannelMsg msg) {
            sent.add(msg);
        }

        @Override
        public boolean isConnected() {
            // Always true, so the SDK sees a live connection throughout.
            return true;
        }

        /**
         * Returns the first sent message whose cmd header equals the decimal text of cmd, or null;
         * once sent is cleared, earlier messages can no longer match.
         */
        WsChannelMsg find(final int cmd) {
            for (WsChannelMsg msg : sent) {
                if (String.valueOf(cmd).equals(msg.getMsgHeaders().get("cmd"))) {
                    return msg;
                }
            }
            return null;
        }
    }

    /**
     * Polls every 20 ms for up to 20 s, idling the main looper before each check so posted
     * callbacks run, and throws AssertionError if the condition never holds.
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
     * Wraps a Response's serialized bytes as an incoming channel message with no headers; the
     * sequence id travels inside the protobuf.
     */
    static WsChannelMsg reply(InstantMessageProtos.Response response) {
        WsChannelMsg msg = new WsChannelMsg();
        msg.setPayload(response.toByteArray());
        return msg;
    }

    /**
     * Parses the seq_id header of a recorded request as a long; the tests echo it as the reply's
     * sequence id.
     */
    static long seq(WsChannelMsg sent) {
        return Long.parseLong(sent.getMsgHeaders().get("seq_id"));
    }

    /** The IM set up on a recording channel; commands left by an earlier test are dropped first. */
    static ImManager imOn(RecordingChannel channel) {
        // The recorder is registered before init, and scheduleProcess is run on the shared queue
        // right after.
        ServiceLocator.put(WsChannel.class, channel);
        ChatSettings settings = new ChatSettings();
        settings.domain = "http://localhost:9/";
        ImManager im = ImManager.getInstance();
        im.init(RuntimeEnvironment.getApplication(), settings);
        MsgQueueManager.getInstance().scheduleProcess();
        return im;
    }

    /**
     * The queue's private handler field is read by reflection so its own looper can be idled
     * before the next test begins.
     */
    @After
    public void dropLeftCommands() throws Exception {
        MsgQueueManager.getInstance().scheduleProcess();
        // until the queue's own thread has handled it (a fixed 100 ms could end first on a busy machine)
        shadowOf(((android.os.Handler) org.robolectric.util.ReflectionHelpers.getField(
                MsgQueueManager.getInstance(), "handler")).getLooper()).idle();
    }

    @Test
    public void sendAndReceiveTextThroughTheQueueAndTheStore() throws Exception {
        final RecordingChannel channel = new RecordingChannel();
        final ImManager im = imOn(channel);

        // Logging in as user 1001 queues the online request, cmd 2, whose payload must carry the
        // token.
        im.send(new ChatTarget(1001L, "token-1001"));
        waitUntil(() -> channel.find(2) != null);
        WsChannelMsg online = channel.find(2);
        assertEquals("token-1001", InstantMessageProtos.Request.parseFrom(online.getPayload()).getToken());
        // The online reply echoes the request's seq_id and carries a retry and timer config;
        // isEnabled must turn true once it is handled.
        im.handleSendResult(reply(InstantMessageProtos.Response.newBuilder().setCmd(2)
                .setSequenceId(seq(online)).setConfig("{\"retry\":3,\"timer\":30}").build()));
        waitUntil(im::isEnabled);

        ChatMessage2 text = new ChatMessage2();
        text.setToId("2002");
        text.setMsgType(7);
        text.setContent("{\"text\":\"hi\"}");
        // Inserting a text to 2002 queues a send, cmd 5, whose body must carry the content, the
        // target and the logged-in user 1001 as sender.
        im.insert(text);
        waitUntil(() -> channel.find(5) != null);
        WsChannelMsg sent = channel.find(5);
        InstantMessageProtos.Request request = InstantMessageProtos.Request.parseFrom(sent.getPayload());
        assertEquals("{\"text\":\"hi\"}", request.getSendMessage().getContent());
        assertEquals("2002", request.getSendMessage().getToId());
        assertEquals(1001L, request.getSendMessage().getFromId());

        // The send reply assigns server id 777; the stored rows for 2002 must then be exactly one,
        // with that id and send status 2.
        im.handleSendResult(reply(InstantMessageProtos.Response.newBuilder().setCmd(5)
                .setSequenceId(seq(sent)).setMessageId(777L).build()));
        waitUntil(() -> {
            List<ChatMessage2> stored = MessageStore.getInstance().getMessages("2002", 20);
            return stored.size() == 1 && stored.get(0).getMessageId() == 777L && stored.get(0).getSendStatus() == 2;
        });

        // The server tells of new messages in session 2002; the SDK pulls them and stores them.
        im.handleSendResult(reply(InstantMessageProtos.Response.newBuilder().setCmd(4)
                .setGroupIds(InstantMessageProtos.GroupIds.create(Collections.singletonList("2002"))).build()));
        // The cmd 4 notice makes the SDK send a pull, cmd 1, naming group 2002 with 777, the id
        // stored by the send above, as its last message id.
        waitUntil(() -> channel.find(1) != null);
        WsChannelMsg pull = channel.find(1);
        InstantMessageProtos.Request pullRequest = InstantMessageProtos.Request.parseFrom(pull.getPayload());
        assertEquals("2002", pullRequest.getGetMessages().getGroupMessageIdList().get(0).getGroupId());
        assertEquals(777L, pullRequest.getGetMessages().getGroupMessageIdList().get(0).getLastMessageId());

        List<InstantMessageProtos.Message> incoming = new ArrayList<>();
        incoming.add(InstantMessageProtos.Message.newBuilder().setType(7).setMessageId(778L).setFromId(2002L)
                .setToId("1001").setContent("{\"text\":\"hello\"}").setCreateTime(1500000000L).build());
        // The pull reply holds one entry for 2002 with message 778 from user 2002; once stored,
        // the session has two rows and one session is counted.
        im.handleSendResult(reply(InstantMessageProtos.Response.newBuilder().setCmd(1).setSequenceId(seq(pull))
                .setMessageList(InstantMessageProtos.MessageList.create(Collections.singletonList(
                        InstantMessageProtos.MessageList.MessageEntry.create("2002", incoming)),
                        Collections.<String>emptyList())).build()));
        waitUntil(() -> MessageStore.getInstance().getMessages("2002", 20).size() == 2);
        // getLast must pick message 778, so the stored order is expected to put it after 777.
        ChatMessage2 received = MessageStore.getInstance().getMessages("2002", 20).getLast();
        assertEquals("{\"text\":\"hello\"}", received.getContent());
        assertEquals(1, im.getSessionCount());

        // Removing the session drops the count to 0 but keeps the rows, since the delete below
        // waits for two rows to become one.
        im.removeSession("2002");
        assertEquals(0, im.getSessionCount());

        // Deleting a message removes its row and tells the server (cmd 11) which message it was.
        im.delete(received);
        waitUntil(() -> channel.find(11) != null && MessageStore.getInstance().getMessages("2002", 20).size() == 1);
        InstantMessageProtos.Request delete = InstantMessageProtos.Request.parseFrom(channel.find(11).getPayload());
        assertEquals(778L, delete.getDeleteMessage().getMessageId());
        assertEquals(1001L, delete.getDeleteMessage().getUserId());

        // Logging out sends the offline request; its reply takes the SDK offline.
        assertTrue(im.isEnabled());
        // Clearing the recorded list makes find search only what is sent from the logout onward.
        channel.sent.clear();
        // start() sends the offline request, cmd 3, with the same token; handling its reply must
        // turn isEnabled false.
        im.start();
        waitUntil(() -> channel.find(3) != null);
        WsChannelMsg offline = channel.find(3);
        assertEquals("token-1001", InstantMessageProtos.Request.parseFrom(offline.getPayload()).getToken());
        im.handleSendResult(reply(InstantMessageProtos.Response.newBuilder().setCmd(3).setSequenceId(seq(offline)).build()));
        waitUntil(() -> !im.isEnabled());
    }

    /**
     * Builds a cmd 14 group-pull reply pairing groupIds[i] with lasts[i] as that group's single
     * message, so lasts needs at least as many entries as groupIds.
     */
    static WsChannelMsg groupPull(String[] groupIds, InstantMessageProtos.GroupMessage... lasts) {
        List<InstantMessageProtos.GroupMessageList.MessageEntry> entries = new ArrayList<>();
        for (int i = 0; i < groupIds.length; i++) {
            entries.add(InstantMessageProtos.GroupMessageList.MessageEntry.create(groupIds[i], Collections.singletonList(lasts[i])));
        }
        return reply(InstantMessageProtos.Response.newBuilder().setCmd(14).setGroupMessageList(
                InstantMessageProtos.GroupMessageList.create(entries, Collections.<String>emptyList())).build());
    }

    @Test
    public void aGroupPullTellsOfNewGroupMessagesWhileAnotherGroupIsAlreadyDelivered() throws Exception {
        final RecordingChannel channel = new RecordingChannel();
        final ImManager im = imOn(channel);
        // The third ChatTarget argument, 3003, equals the device id set on the own message below.
        im.send(new ChatTarget(1001L, "token-1001", 3003L));
        waitUntil(() -> channel.find(2) != null);
        im.handleSendResult(reply(InstantMessageProtos.Response.newBuilder().setCmd(2)
                .setSequenceId(seq(channel.find(2))).setConfig("{\"retry\":3,\"timer\":30}").build()));
        waitUntil(im::isEnabled);
        final List<String> loaded = new CopyOnWriteArrayList<>();
        MessageListener listener = new SessionEventAdapter() {
            @Override
            public void onMessagesLoaded(String sessionId, List<ChatMessage2> messages, int count) {
                loaded.add(sessionId);
            }
        };
        // The listener records each session id whose messages are loaded; it is registered after
        // login and unregistered once the second pull has produced a report.
        ChatServiceLocator.registerImpl(MessageListener.class, listener);

        // Group gB's last message is this user's own, from this device; the server gives it again.
        InstantMessageProtos.GroupMessage own = InstantMessageProtos.GroupMessage.newBuilder().setType(7)
                .setMessageId(880L).setClientId(555L).setFromId(1001L).setDeviceId(3003L).setToId("gB")
                .setContent("{\"text\":\"mine\"}").setIndex(1L).build();
        // The first pull delivers gB's own message and is awaited until gB is reported; clearing
        // then leaves only what the second pull reports.
        im.handleSendResult(groupPull(new String[]{"gB"}, own));
        waitUntil(() -> loaded.contains("gB"));
        loaded.clear();
        InstantMessageProtos.GroupMessage fresh = InstantMessageProtos.GroupMessage.newBuilder().setType(7)
                .setMessageId(881L).setFromId(2002L).setToId("gA").setContent("{\"text\":\"new\"}").setIndex(1L).build();
        // gA's new message comes first in the pull, the already delivered gB after it.
        im.handleSendResult(groupPull(new String[]{"gA", "gB"}, fresh, own));
        waitUntil(() -> !loaded.isEmpty());
        // Unregistering the listener and removing gA's session before logout keeps them from
        // reaching later tests.
        ServiceRegistry.unregister(MessageListener.class, listener);
        im.removeSession("gA");

        channel.sent.clear();
        im.start();
        waitUntil(() -> channel.find(3) != null);
        im.handleSendResult(reply(InstantMessageProtos.Response.newBuilder().setCmd(3).setSequenceId(seq(channel.find(3))).build()));
        waitUntil(() -> !im.isEnabled());
        assertEquals(Collections.singletonList("gA"), loaded);
    }

    @Test
    public void anOlderLastMessageLeavesTheStoredGroupAlone() throws Exception {
        final RecordingChannel channel = new RecordingChannel();
        final ImManager im = imOn(channel);
        im.send(new ChatTarget(1001L, "token-1001"));
        waitUntil(() -> channel.find(2) != null);
        im.handleSendResult(reply(InstantMessageProtos.Response.newBuilder().setCmd(2)
                .setSequenceId(seq(channel.find(2))).setConfig("{\"retry\":3,\"timer\":30}").build()));
        waitUntil(im::isEnabled);
        // Two records for the same group id are written, last id 60 first and then 40; the stored
        // rows for gOrder must be a single row still holding 60.
        GroupInfo newer = new GroupInfo("gOrder");
        newer.setLastMsgId(60L);
        GroupInfo older = new GroupInfo("gOrder");
        older.setLastMsgId(40L);
        GroupListDao.getInstance().insertOrUpdate(Collections.singletonList(newer));
        GroupListDao.getInstance().insertOrUpdate(Collections.singletonList(older));
        List<Long> stored = new ArrayList<>();
        // Collects the last id of every stored row for gOrder, so a duplicate row would show as a
        // second entry.
        for (GroupInfo group : GroupListDao.getInstance().queryAll()) {
            if ("gOrder".equals(group.getGroupId())) {
                stored.add(group.getLastMsgId());
            }
        }
        channel.sent.clear();
        im.start();
        waitUntil(() -> channel.find(3) != null);
        im.handleSendResult(reply(InstantMessageProtos.Response.newBuilder().setCmd(3).setSequenceId(seq(channel.find(3))).build()));
        waitUntil(() -> !im.isEnabled());
        // The check runs after logout, so a failure still leaves the singleton offline.
        assertEquals(Collections.singletonList(60L), stored);
    }
}
