/*
 * Talks to the local server's websocket port as the IM SDK would: an HTTP upgrade on /ws/v2, then
 * masked binary frames whose payload is a protobuf frame wrapping an InstantMessageProtos.Request.
 * signIn gets a session key over HTTP that serves as the request token. send builds and masks one
 * frame; read unwraps the server's unmasked reply with ImChannel.decode and parses the Response
 * inside. The tests check that a message from one member is announced on the other's socket and
 * can then be pulled, and that bad requests get ImChannel status codes.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.im_proto.InstantMessageProtos;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The IM channel (/ws/v2): frames carrying the IM SDK's own requests (InstantMessageProtos) are
 * answered from the store, and news of a message reaches the other member, who pulls it.
 */
public class ImChannelTest {
    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        server = new LocalServer().start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Posts the login form and returns data.session_key from the JSON reply; the tests pass it as
     * the request token.
     */
    private String signIn(String mobile, String password) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/passport/user/login/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(("mobile=" + mobile + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return (String) ((java.util.Map<?, ?>) Json.parseObject(body).get("data")).get("session_key");
    }

    private Socket connect() throws IOException {
        Socket s = new Socket("127.0.0.1", server.wsPort());
        // A 20 second read timeout makes a missing reply fail the test instead of blocking it.
        s.setSoTimeout(20000);
        // A version-13 websocket upgrade request; the key is a fixed value.
        s.getOutputStream().write(("GET /ws/v2 HTTP/1.1\r\nHost: 127.0.0.1\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Key: dGhlIHNhbXBsZSBub25jZQ==\r\nSec-WebSocket-Version: 13\r\n\r\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        InputStream in = s.getInputStream();
        StringBuilder head = new StringBuilder();
        // Reads the response head one byte at a time up to the blank line, so no frame bytes after
        // it are consumed.
        while (!head.toString().endsWith("\r\n\r\n")) {
            head.append((char) in.read());
        }
        // 101 is the Switching Protocols status that completes the upgrade.
        assertTrue(head.toString().startsWith("HTTP/1.1 101"));
        return s;
    }

    /** One frame (appid 7, method "im") carrying the request, sent as a masked binary websocket message. */
    private static void send(Socket s, InstantMessageProtos.Request request) throws IOException {
        // Fields 4 and 5 carry the appid 7 and the method "im" that read() checks on the reply;
        // field 2 carries the request's sequence id and field 9 the serialized request.
        byte[] frame = new Pb().required(1, 1).required(2, request.getSequenceId()).required(3, 9).required(4, 7)
                .required(5, "im").string(7, "pb").string(8, "pb").bytesField(9, request.toByteArray()).toBytes();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // 0x82 is a final frame with the binary opcode.
        b.write(0x82);
        // Sets the mask bit, which client frames must carry, and length code 126, meaning the real
        // length follows in two bytes; frames must therefore be under 65536 bytes.
        b.write(0x80 | 126);
        // The two length bytes, high byte first; write keeps only the low 8 bits of each int.
        b.write(frame.length >>> 8);
        b.write(frame.length);
        byte[] mask = {7, 1, 8, 2};
        b.write(mask);
        // Each payload byte is XORed with the mask byte at its position modulo 4; byte 5, for
        // example, is XORed with mask[1], which is 1.
        for (int i = 0; i < frame.length; i++) {
            b.write(frame[i] ^ mask[i % 4]);
        }
        s.getOutputStream().write(b.toByteArray());
    }

    private static InstantMessageProtos.Response read(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        assertEquals(0x82, in.read());
        // Strips the mask bit, since server frames are unmasked; only the 7-bit length form and
        // the two-byte 126 form are handled.
        int len = in.read() & 0x7f;
        if (len == 126) {
            len = (in.read() << 8) | in.read();
        }
        // readNBytes blocks until the whole payload is in, or until the socket timeout.
        ImChannel.Frame frame = ImChannel.decode(in.readNBytes(len));
        assertEquals(7, frame.appid);
        assertEquals("im", frame.method);
        return InstantMessageProtos.Response.parseFrom(frame.payload);
    }

    /**
     * Sets the command, sequence id and token shared by the requests here; callers add the body.
     */
    private static InstantMessageProtos.Request.Builder request(int cmd, long seq, String token) {
        return InstantMessageProtos.Request.newBuilder().setCmd(cmd).setSequenceId(seq).setToken(token);
    }

    @Test
    public void aMessageSentOnTheChannelIsAnnouncedAndPulledByThePeer() throws IOException {
        String alice = signIn("13800000001", "alice-pass");
        String bob = signIn("13800000002", "bob-pass");
        try (Socket a = connect(); Socket b = connect()) {
            // Bob's socket sends a cmd 2 request with his token and must get status 0 before Alice
            // sends anything; only after that is the announcement expected on it.
            send(b, request(2, 1, bob).build());
            assertEquals(0, read(b).getStatusCode());

            // Alice, user 101, sends to "102", Bob's id.
            send(a, request(5, 7, alice).setSendMessage(InstantMessageProtos.Message.newBuilder()
                    .setType(1).setToId("102").setContent("hi bob").build()).build());
            InstantMessageProtos.Response sent = read(a);
            // The reply echoes the command and sequence id 7, which lets the client match it to
            // its request.
            assertEquals(5, sent.getCmd());
            assertEquals(7, sent.getSequenceId());
            assertEquals(0, sent.getStatusCode());
            assertTrue(sent.getMessageId() > 0);

            // The next frame on Bob's socket is a cmd 4 announcement listing the conversations
            // with news.
            InstantMessageProtos.Response news = read(b);
            assertEquals(4, news.getCmd());
            String conversation = news.getGroupIds().getGroupIdList().get(0);
            // the SDK names a single chat by the other user's id
            assertEquals("101", conversation);

            // Pulls the conversation from message id 0, so the stored message comes back.
            send(b, request(1, 2, bob).setGetMessages(InstantMessageProtos.GetMessages.newBuilder()
                    .addGroupMessageId(InstantMessageProtos.GetMessages.MessageEntry.newBuilder()
                            .setGroupId(conversation).setLastMessageId(0).build()).build()).build());
            InstantMessageProtos.Response pulled = read(b);
            InstantMessageProtos.Message m = pulled.getMessageList().getGroupIdMessagesList().get(0).getMessagesList().get(0);
            assertEquals("hi bob", m.getContent());
            assertEquals(101L, m.getFromId());
            // The pulled message has the same id the sender was given.
            assertEquals(sent.getMessageId(), m.getMessageId());
        }
    }

    @Test
    public void badRequestsGetAStatusCode() throws IOException {
        String alice = signIn("13800000001", "alice-pass");
        try (Socket a = connect()) {
            // A request with no token gets NEED_LOGIN.
            send(a, InstantMessageProtos.Request.newBuilder().setCmd(5).setSequenceId(1).setSendMessage(
                    InstantMessageProtos.Message.newBuilder().setToId("102").setContent("x").build()).build());
            assertEquals(ImChannel.NEED_LOGIN, read(a).getStatusCode());
            // A recipient id with no user behind it gets NOT_FOUND.
            send(a, request(5, 2, alice).setSendMessage(InstantMessageProtos.Message.newBuilder()
                    .setToId("999").setContent("x").build()).build());
            assertEquals(ImChannel.NOT_FOUND, read(a).getStatusCode());
            // Command 13 with a send body also gets NOT_FOUND.
            send(a, request(13, 3, alice).setSendMessage(InstantMessageProtos.Message.newBuilder()
                    .setToId("102").setContent("x").build()).build());
            assertEquals(ImChannel.NOT_FOUND, read(a).getStatusCode());
            send(a, request(2, 4, alice).build());
            // A cmd 2 reply carries a config string with a retry count of 3.
            assertTrue(read(a).getConfig().contains("\"retry\":3"));
        }
    }
}
