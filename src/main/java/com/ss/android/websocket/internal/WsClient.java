/*
 * Speaks the websocket protocol over a plain Socket. connect writes the upgrade request, reads the
 * status and headers, and checks Sec-WebSocket-Accept. Only then does it return a client that
 * keeps reading from the same buffered stream used for the handshake. read() joins frames into one
 * message and handles control frames in place. send() builds one masked frame and is synchronized,
 * because the reading thread answers pings and closes through it while other threads write data. A
 * server close surfaces as ClosedException and a rejected upgrade as HandshakeException, so
 * callers can tell them from other IOExceptions.
 */
package com.ss.android.websocket.internal;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Locale;

/**
 * One client websocket connection (RFC 6455): the HTTP upgrade handshake, then masked frames out
 * and unmasked frames in; pings are answered, fragments joined.
 */
final class WsClient {
    /**
     * The fixed value RFC 6455 appends to the client key when computing the expected accept
     * header.
     */
    static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    /**
     * The frame opcodes defined by RFC 6455.
     */
    static final int OP_CONTINUATION = 0x0;
    static final int OP_TEXT = 0x1;
    static final int OP_BINARY = 0x2;
    static final int OP_CLOSE = 0x8;
    static final int OP_PING = 0x9;
    static final int OP_PONG = 0xA;

    /** The server did not accept the upgrade. */
    static final class HandshakeException extends IOException {
        /**
         * The HTTP status, or 0 when the status line had no readable number.
         */
        final int code;

        HandshakeException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The server closed the connection with a close frame. */
    static final class ClosedException extends IOException {
        /**
         * The close status from the frame, or 1005 when the frame carried none.
         */
        final int code;

        ClosedException(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    /** A whole message: its opcode (text or binary) and data. */
    static final class Message {
        final int opcode;
        final byte[] data;

        Message(int opcode, byte[] data) {
            this.opcode = opcode;
            this.data = data;
        }
    }

    private final Socket socket;
    private final InputStream in;
    private final OutputStream out;
    /**
     * Supplies a new 4-byte masking key for every outgoing frame.
     */
    private final SecureRandom random = new SecureRandom();

    /**
     * The input stream is passed in rather than taken from the socket, because the buffered stream
     * may already hold bytes read past the handshake headers.
     */
    private WsClient(Socket socket, InputStream in) throws IOException {
        this.socket = socket;
        this.in = in;
        this.out = socket.getOutputStream();
    }

    /** Connects to the ws:// url and does the handshake; originalHost (if any) goes in a header. */
    static WsClient connect(String url, String originalHost, int timeoutMs) throws IOException {
        URI uri = URI.create(url);
        String host = uri.getHost();
        // A url without a port uses 80.
        int port = uri.getPort() > 0 ? uri.getPort() : 80;
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), timeoutMs);
            // Handshake reads give up after timeoutMs; the timeout is cleared once the upgrade
            // succeeds.
            socket.setSoTimeout(timeoutMs);
            // Sixteen random bytes, Base64-encoded, form the Sec-WebSocket-Key.
            byte[] nonce = new byte[16];
            new SecureRandom().nextBytes(nonce);
            String key = java.util.Base64.getEncoder().encodeToString(nonce);
            String path = (uri.getRawPath() == null || uri.getRawPath().isEmpty()) ? "/" : uri.getRawPath();
            if (uri.getRawQuery() != null && !uri.getRawQuery().isEmpty()) {
                path += "?" + uri.getRawQuery();
            }
            StringBuilder req = new StringBuilder();
            // The Host header always carries the port, so a url without one sends "host:80".
            req.append("GET ").append(path).append(" HTTP/1.1\r\n")
                    .append("Host: ").append(host).append(':').append(port).append("\r\n")
                    .append("Upgrade: websocket\r\n")
                    .append("Connection: Upgrade\r\n")
                    .append("Sec-WebSocket-Key: ").append(key).append("\r\n")
                    .append("Sec-WebSocket-Version: 13\r\n");
            if (originalHost != null) {
                req.append("X-Original-Host: ").append(originalHost).append("\r\n");
            }
            req.append("\r\n");
            OutputStream out = socket.getOutputStream();
            out.write(req.toString().getBytes(StandardCharsets.US_ASCII));
            out.flush();

            InputStream in = new BufferedInputStream(socket.getInputStream());
            String status = readLine(in);
            // A status line like "HTTP/1.1 101 Switching Protocols" splits into three parts, and
            // parts[1] "101" is the code.
            String[] parts = status.split(" ", 3);
            int code = parts.length > 1 ? parseInt(parts[1]) : 0;
            String accept = null;
            String line;
            // All headers are read up to the blank line even on a failed status. Only
            // Sec-WebSocket-Accept is kept, matched without regard to case, and a later copy
            // overwrites an earlier one.
            while (!(line = readLine(in)).isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().toLowerCase(Locale.US).equals("sec-websocket-accept")) {
                    accept = line.substring(colon + 1).trim();
                }
            }
            // Any status other than 101 counts as a rejection.
            if (code != 101) {
                throw new HandshakeException(code, status);
            }
            // The expected value is Base64 of the SHA-1 digest of the key followed by GUID.
            String expected = java.util.Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + GUID).getBytes(StandardCharsets.US_ASCII)));
            if (!expected.equals(accept)) {
                throw new HandshakeException(code, "bad Sec-WebSocket-Accept");
            }
            // A timeout of 0 means reads wait without limit.
            socket.setSoTimeout(0);
            return new WsClient(socket, in);
        } catch (IOException e) {
            socket.close();
            throw e;
        } catch (Exception e) {
            socket.close();
            throw new IOException(e);
        }
    }

    /**
     * Turns a non-number into 0, so a status line like "HTTP/1.1 abc" becomes a HandshakeException
     * with code 0.
     */
    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Reads up to a line feed and drops carriage returns, so a blank line comes back as "" and
     * ends the header loop. End of stream with nothing read throws; after some bytes it returns
     * the partial line. ISO-8859-1 maps each byte to one character.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                bos.write(c);
            }
        }
        if (c == -1 && bos.size() == 0) {
            throw new EOFException("connection closed during the handshake");
        }
        return bos.toString("ISO-8859-1");
    }

    /**
     * Loops because a single read may return fewer bytes than asked for.
     */
    private void readFully(byte[] b) throws IOException {
        int off = 0;
        while (off < b.length) {
            int n = in.read(b, off, b.length - off);
            if (n < 0) {
                throw new EOFException("connection closed");
            }
            off += n;
        }
    }

    /** Reads the next text or binary message; answers pings, ends with ClosedException at a close. */
    Message read() throws IOException {
        // Fragments accumulate here across frames, and the message's opcode comes from its first
        // frame.
        ByteArrayOutputStream message = null;
        int messageOpcode = 0;
        while (true) {
            int b0 = in.read();
            int b1 = in.read();
            if (b0 < 0 || b1 < 0) {
                throw new EOFException("connection closed");
            }
            // The first byte holds the FIN bit and the opcode in its low 4 bits; the second holds
            // the mask bit and a 7-bit length.
            boolean fin = (b0 & 0x80) != 0;
            int opcode = b0 & 0x0F;
            boolean masked = (b1 & 0x80) != 0;
            long len = b1 & 0x7F;
            // A length of 126 means the real length follows in 2 big-endian bytes, for example
            // 0x01 0x00 gives 256; 127 means it follows in 8 bytes.
            if (len == 126) {
                byte[] l = new byte[2];
                readFully(l);
                len = ((l[0] & 0xFF) << 8) | (l[1] & 0xFF);
            } else if (len == 127) {
                byte[] l = new byte[8];
                readFully(l);
                len = 0;
                for (byte x : l) {
                    len = (len << 8) | (x & 0xFF);
                }
            }
            // Keeps the length small enough for the int cast and the array allocation.
            if (len > Integer.MAX_VALUE - 8) {
                throw new IOException("frame too large");
            }
            byte[] mask = null;
            if (masked) {
                mask = new byte[4];
                readFully(mask);
            }
            byte[] payload = new byte[(int) len];
            readFully(payload);
            // Incoming frames are unmasked if masked, XOR-ing each byte with the key byte at index
            // i mod 4.
            if (mask != null) {
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
            }
            switch (opcode) {
                // Pings are answered at once with the same payload, and control frames arriving
                // between fragments leave the message in progress untouched.
                case OP_PING:
                    send(OP_PONG, payload);
                    continue;
                case OP_PONG:
                    continue;
                case OP_CLOSE: {
                    // The code is the first two payload bytes, big-endian, and the rest is the
                    // reason in UTF-8. The code is echoed back; a failed echo is ignored because
                    // the socket is closed next anyway.
                    int code = payload.length >= 2 ? ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF) : 1005;
                    String reason = payload.length > 2 ? new String(payload, 2, payload.length - 2, StandardCharsets.UTF_8) : "";
                    try {
                        send(OP_CLOSE, payload.length >= 2 ? new byte[]{payload[0], payload[1]} : new byte[0]);
                    } catch (IOException ignored) {
                    }
                    socket.close();
                    throw new ClosedException(code, reason);
                }
                // A continuation frame appends to the current message, and one that arrives with
                // no message started is an error.
                case OP_CONTINUATION:
                    if (message == null) {
                        throw new IOException("continuation without a first frame");
                    }
                    message.write(payload);
                    break;
                // Text, binary and any other unlisted opcode start a new message here, dropping
                // any unfinished one.
                default:
                    message = new ByteArrayOutputStream();
                    messageOpcode = opcode;
                    message.write(payload);
                    break;
            }
            // For example a text frame "ab" with FIN clear, then a continuation "c" with FIN set,
            // returns Message(OP_TEXT, "abc").
            if (fin) {
                return new Message(messageOpcode, message.toByteArray());
            }
        }
    }

    /** Sends one masked frame. */
    synchronized void send(int opcode, byte[] data) throws IOException {
        // Null data is sent as an empty frame.
        byte[] payload = data == null ? new byte[0] : data;
        ByteArrayOutputStream frame = new ByteArrayOutputStream(payload.length + 14);
        // FIN is always set, so messages are never split into fragments.
        frame.write(0x80 | opcode);
        // The mask bit is set on the length byte, as client frames require. Lengths below 126 fit
        // inline, up to 65535 use 126 plus 2 bytes, and larger ones use 127 plus 8 bytes; for
        // example 300 gives 0xFE, 0x01, 0x2C.
        if (payload.length < 126) {
            frame.write(0x80 | payload.length);
        } else if (payload.length <= 0xFFFF) {
            frame.write(0x80 | 126);
            frame.write(payload.length >>> 8);
            frame.write(payload.length & 0xFF);
        } else {
            frame.write(0x80 | 127);
            long l = payload.length;
            for (int i = 7; i >= 0; i--) {
                frame.write((int) (l >>> (8 * i)) & 0xFF);
            }
        }
        byte[] mask = new byte[4];
        random.nextBytes(mask);
        frame.write(mask);
        for (int i = 0; i < payload.length; i++) {
            frame.write(payload[i] ^ mask[i % 4]);
        }
        // The whole frame goes out in one write under the lock, so frames from different threads
        // never interleave.
        out.write(frame.toByteArray());
        out.flush();
    }

    /** Sends a normal close and ends the connection. */
    void close() {
        try {
            // The two bytes are 1000 big-endian, the normal closure code. Errors are ignored so
            // the socket is closed regardless, which also makes a blocked read on another thread
            // fail.
            send(OP_CLOSE, new byte[]{(byte) 0x03, (byte) 0xE8});
        } catch (IOException ignored) {
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
