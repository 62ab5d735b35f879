/*
 * Serves the websocket handshake and frames for tests on a loopback port picked by the system. The
 * constructor starts a daemon accept thread and points NetworkUtils.SERVER_PROPERTY at that port.
 * handle runs on the accept thread, so handshakes are answered one after another. After each
 * handshake a reader thread unmasks client frames into received until a close frame or end of
 * stream, then adds the socket to ended. current holds the latest accepted connection, which
 * sendBinary, dropConnection and endStream all act on, and close clears the property and closes
 * both sockets.
 */
package com.ss.android.websocket.internal;

import com.ss.android.common.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A test's own websocket endpoint on 127.0.0.1 (server side of RFC 6455, one client at a time). */
final class WsTestServer implements AutoCloseable {
    /**
     * The first line of each handshake request, in the order they arrive.
     */
    final List<String> requestLines = new CopyOnWriteArrayList<>();
    final BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
    final BlockingQueue<Socket> accepted = new LinkedBlockingQueue<>();
    /** Connections whose client end has closed (a close frame or the end of its stream). */
    final BlockingQueue<Socket> ended = new LinkedBlockingQueue<>();
    /** The status of the handshake answer (101 accepts). */
    volatile int status = 101;
    private final ServerSocket server;
    private volatile Socket current;

    WsTestServer() throws IOException {
        // Port 0 picks a free port, 10 is the backlog, and the socket is bound to loopback only.
        server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            // accept throws once the listening socket is closed, which ends the thread. An
            // IOException from handle ends it too, and then no further clients are accepted.
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    handle(s);
                } catch (IOException e) {
                    return;
                }
            }
        });
        // A daemon thread does not keep the JVM alive if a server is left open.
        t.setDaemon(true);
        t.start();
        System.setProperty(NetworkUtils.SERVER_PROPERTY, "http://127.0.0.1:" + server.getLocalPort());
    }

    private void handle(Socket s) throws IOException {
        // ISO-8859-1 maps each byte to one char, so header bytes are read exactly as sent.
        BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
        String line = r.readLine();
        requestLines.add(line);
        String key = null;
        // Headers end at the first empty line, and the key header is matched case-insensitively,
        // as HTTP header names are.
        while ((line = r.readLine()) != null && !line.isEmpty()) {
            if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                key = line.substring(line.indexOf(':') + 1).trim();
            }
        }
        OutputStream out = s.getOutputStream();
        if (status != 101) {
            // Refusal: the chosen status with an empty body, then the socket closes without being
            // recorded in accepted or current.
            out.write(("HTTP/1.1 " + status + " Refused\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            s.close();
            return;
        }
        // kept before the answer: the client is connected (and a test may send) once the answer is out
        current = s;
        accepted.add(s);
        try {
            // RFC 6455 accept value: the base64 encoding of the SHA-1 digest of the client's key
            // followed by the GUID.
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + WsClient.GUID).getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
        } catch (Exception e) {
            // A digest failure becomes an IOException, which also ends the accept thread.
            throw new IOException(e);
        }
        Thread reader = new Thread(() -> {
            try {
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (true) {
                    // A read of -1 means end of stream, so the reader returns and the finally
                    // block records the socket in ended.
                    int b0 = in.read();
                    if (b0 < 0) {
                        return;
                    }
                    int b1 = in.read();
                    // The low seven bits give the length: 126 means a 16-bit unsigned length
                    // follows, and 127 means a 64-bit length follows.
                    long len = b1 & 0x7F;
                    if (len == 126) {
                        len = in.readUnsignedShort();
                    } else if (len == 127) {
                        len = in.readLong();
                    }
                    // Client frames are read as always carrying a 4-byte mask, as RFC 6455
                    // requires of clients.
                    byte[] mask = new byte[4];
                    in.readFully(mask);
                    byte[] data = new byte[(int) len];
                    in.readFully(data);
                    // Byte i is XORed with mask[i % 4], so for example byte 5 uses mask[1].
                    for (int i = 0; i < data.length; i++) {
                        data[i] ^= mask[i % 4];
                    }
                    // The low nibble is the opcode; frames with other opcodes are read and then
                    // dropped.
                    if ((b0 & 0x0F) == WsClient.OP_BINARY) {
                        received.add(data);
                    } else if ((b0 & 0x0F) == WsClient.OP_CLOSE) {
                        s.close();
                        return;
                    }
                }
            } catch (IOException ignored) {
            } finally {
                ended.add(s);
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** Sends one unmasked binary frame to the connected client. */
    void sendBinary(byte[] data) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        // 0x82 sets the FIN bit with opcode 2, binary. The mask bit stays clear because server
        // frames are unmasked.
        f.write(0x82);
        // A length under 126 fits in the one byte. Otherwise 126 is written, then the length as
        // two big-endian bytes, so 300 becomes 126, 1, 44.
        if (data.length < 126) {
            f.write(data.length);
        } else {
            f.write(126);
            f.write(data.length >>> 8);
            f.write(data.length & 0xFF);
        }
        f.write(data);
        // A client must have connected first, because current is null before the first accepted
        // handshake.
        OutputStream out = current.getOutputStream();
        out.write(f.toByteArray());
        out.flush();
    }

    /** Drops the current connection without a close frame. */
    void dropConnection() throws IOException {
        // The client sees the link close without any close frame.
        current.close();
    }

    /** Ends the server's side of the current connection's stream without a close frame, still reading. */
    void endStream() throws IOException {
        // shutdownOutput ends only the server's sending side and keeps input open, so the reader
        // thread still sees how the client responds.
        current.shutdownOutput();
    }

    Socket awaitClient() throws InterruptedException {
        // Each call takes one accepted socket, so repeated calls count connections, and null comes
        // back after 10 seconds with none.
        return accepted.poll(10, TimeUnit.SECONDS);
    }

    @Override
    public void close() throws IOException {
        // The property is cleared, not restored to any earlier value.
        System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        server.close();
        if (current != null) {
            current.close();
        }
    }
}
