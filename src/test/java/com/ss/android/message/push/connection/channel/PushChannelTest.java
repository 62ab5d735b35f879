/*
 * Checks the push channel's packets against their MessagePack payloads. A StatusPacket is encoded,
 * written through ChannelOutputStream over a real loopback socket pair, and decoded on the peer
 * side. ResponsePacket, TextPacket and SyncPacket are checked by parsing or encoding payloads
 * built with MessageCodec. Both helpers use MessageCodec.PayloadTemplate, so the maps compared
 * here hold the same short keys the packets read and write. A malformed frame must leave a
 * ResponsePacket at its defaults.
 */
package com.ss.android.message.push.connection.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ss.android.message.MessageCodec;
import com.ss.android.message.push.connection.channel.packet.ResponsePacket;
import com.ss.android.message.push.connection.channel.packet.StatusPacket;
import com.ss.android.message.push.connection.channel.packet.SyncPacket;
import com.ss.android.message.push.connection.channel.packet.TextPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.MessagePack;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {

    /**
     * Reads the bytes back into a Payload whose values map holds the decoded keys; the template
     * decides how MessagePack maps the bytes.
     */
    private static MessageCodec.Payload decode(byte[] data) throws IOException {
        return new MessagePack().read(data, new MessageCodec.PayloadTemplate());
    }

    private static byte[] encode(MessageCodec.Payload p) throws IOException {
        return new MessagePack().write(p, new MessageCodec.PayloadTemplate());
    }

    @Test
    public void aStatusPacketGoesOverTheConnectionAndAResponseComesBack() throws Exception {
        // Port 0 lets the system pick a free port. Try-with-resources closes the server socket
        // even when an assertion fails.
        try (ServerSocketChannel server = ServerSocketChannel.open()) {
            server.bind(new InetSocketAddress("127.0.0.1", 0));
            SocketChannel client = SocketChannel.open(server.getLocalAddress());
            // Only the client end is non-blocking; the accepted peer end stays blocking for the
            // reads below.
            client.configureBlocking(false);
            SocketChannel peer = server.accept();

            StatusPacket status = new StatusPacket();
            status.version = 2;
            status.networkType = 4;
            status.timestamp = 1_700_000_000_000L;
            status.sequence = 7;
            status.content = "hello";
            byte[] frame = status.encode();
            ChannelOutputStream out = new ChannelOutputStream(client);
            out.write(frame, 0, frame.length);
            assertTrue(out.isOpen());

            // One read may return only part of the frame. The loop keeps reading until exactly
            // frame.length bytes have arrived.
            ByteBuffer buf = ByteBuffer.allocate(frame.length);
            while (buf.hasRemaining()) {
                peer.read(buf);
            }
            Map<String, Object> sent = decode(buf.array()).values;
            // assertEquals compares boxed values. The small numbers must therefore decode as
            // Integer and the timestamp as Long. The content string comes back under "c" as UTF-8
            // bytes, not as a String.
            assertEquals(2, sent.get("v"));
            assertEquals(4, sent.get("n"));
            assertEquals(1_700_000_000_000L, sent.get("d"));
            assertEquals(7, sent.get("i"));
            assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), (byte[]) sent.get("c"));

            // the server's answer
            MessageCodec.Payload answer = new MessageCodec.Payload();
            answer.values.put("a", 3);
            // 6,000,000,001 is larger than Integer.MAX_VALUE (2,147,483,647). messageId must
            // therefore keep the full long value.
            answer.values.put("m", 6_000_000_001L);
            answer.values.put("ct", 1_700_000_000_123L);
            answer.values.put("c", "push body".getBytes(StandardCharsets.UTF_8));
            ResponsePacket response = new ResponsePacket();
            // parse takes the raw encoded bytes, the same form a frame from the server has.
            response.parse(encode(answer));
            assertEquals(3, response.type);
            assertEquals(6_000_000_001L, response.messageId);
            assertEquals(1_700_000_000_123L, response.createTime);
            assertEquals("push body", new String(response.content, StandardCharsets.UTF_8));

            out.close();
            // Closing the stream must turn isOpen to false.
            assertFalse(out.isOpen());
            peer.close();
        }
    }

    @Test
    public void textAndSyncPacketsKeepTheirFields() throws Exception {
        MessageCodec.Payload text = new MessageCodec.Payload();
        text.values.put("en", "title");
        text.values.put("em", "body");
        TextPacket packet = new TextPacket();
        packet.parse(encode(text));
        assertEquals("title", packet.firstText);
        assertEquals("body", packet.secondText);

        SyncPacket sync = new SyncPacket();
        // Item is an inner class, so it is created through the SyncPacket instance it belongs to.
        SyncPacket.Item item = sync.new Item();
        item.msgId = 42L;
        item.index = 1;
        item.expired = true;
        sync.items.add(item);
        // Items are encoded as a list of maps under "as". Each item's msgId sits under "a" and its
        // expired flag under "e". 42 decodes as an Integer, which is why comparing with the int
        // literal works.
        List<?> items = (List<?>) decode(sync.encode()).values.get("as");
        Map<?, ?> first = (Map<?, ?>) items.get(0);
        assertEquals(42, first.get("a"));
        assertEquals(true, first.get("e"));
    }

    @Test
    public void aBrokenPacketIsDropped() {
        ResponsePacket response = new ResponsePacket();
        // A one-byte input that is not a well-formed payload. parse must not throw; it must leave
        // type at 0 and content null.
        response.parse(new byte[]{(byte) 0xc1});
        assertEquals(0, response.type);
        assertEquals(null, response.content);
    }
}
