/*
 * Runs one loopback port on which each accepted socket gets its own daemon thread: handle reads
 * the request head byte by byte up to the blank line, then either copies the raw connection both
 * ways to the HTTP port or completes the upgrade and hands the socket to the frame loop. The frame
 * loop unmasks and joins fragments, answers ping and close itself, and passes each finished
 * message to onMessage, which routes by the connection's path. The live sockets are kept in a
 * copy-on-write list shared by the reader threads, deliver and stop. Store reads that must agree
 * are made while holding the store's lock. A connection joins that list and sends its 101 reply
 * while its own lock is held, so a message pushed by another thread cannot reach the socket before
 * the reply.
 */
package com.ss.android.essay.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the websocket servers of the IM SDK and the live rooms (and the quiz game's channel):
 * a small RFC 6455 endpoint on a plain ServerSocket bound to 127.0.0.1, the server's one port: a
 * connection whose first request is not a websocket upgrade is passed through to the HTTP server.
 * <ul>
 * <li>/ws/im?session_key=K (or the sessionid cookie): text frames are JSON commands:
 * {"type":"send","conversation_id":..,"content":..} stores a message, answers {"type":"ack",
 * "message":..} and pushes {"type":"message","message":..} to the other members' sockets;
 * {"type":"sync","conversation_id":..,"cursor":..} answers {"type":"messages",...};
 * {"type":"ping"} answers {"type":"pong"}; a failed rule answers {"type":"error",...}.</li>
 * <li>/ws/v2: binary frames that carry IM requests are answered by {@link ImChannel} (the IM SDK's
 * protobuf protocol); other binary frames there (the quiz game's channel) get nothing back.</li>
 * <li>any other path (/ws/room/ID ...): a room; every frame one client sends goes to all the others
 * on the same path.</li>
 * </ul>
 */
final class WsEndpoint {
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final Store store;
    private final ImChannel im;
    private ServerSocket socket;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();

    private final int httpPort;

    /** The front door of the local server: websockets here, every other request to the HTTP server at httpPort. */
    WsEndpoint(Store store, int httpPort) {
        this.store = store;
        this.httpPort = httpPort;
        this.im = new ImChannel(store);
    }

    final class Conn {
        final Socket s;
        final String path;
        volatile Long user;
        /** The last IM frame this socket sent (its appid and method go on the frames pushed to it). */
        volatile ImChannel.Frame imFrame;
        final OutputStream out;

        Conn(Socket s, String path, Long user) throws IOException {
            this.s = s;
            this.path = path;
            this.user = user;
            this.out = s.getOutputStream();
        }

        /** The 101 answer goes out under the same lock as frames, so no frame can come before it. */
        synchronized void handshake(byte[] answer) throws IOException {
            out.write(answer);
            out.flush();
        }

        synchronized void send(int opcode, byte[] payload) {
            try {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                b.write(0x80 | opcode);
                int n = payload.length;
                if (n < 126) {
                    b.write(n);
                } else if (n < 65536) {
                    b.write(126);
                    b.write(n >>> 8);
                    b.write(n);
                } else {
                    b.write(127);
                    for (int k = 7; k >= 0; k--) {
                        b.write((int) ((long) n >>> (8 * k)));
                    }
                }
                b.write(payload);
                out.write(b.toByteArray());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void sendJson(Map<String, Object> m) {
            send(1, Json.write(m).getBytes(StandardCharsets.UTF_8));
        }

        void close() {
            conns.remove(this);
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    void start(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "local-server-ws");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        for (Conn c : conns) {
            c.close();
        }
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                Thread t = new Thread(() -> handle(s), "local-server-ws-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Pushes a stored message to every socket of the conversation's members but the sender's: the
     * message itself on /ws/im, the news of it (cmd 4) on the IM channel.
     */
    void deliver(Store.Message m) {
        java.util.Set<Long> members;
        synchronized (store) {
            members = new java.util.HashSet<>(store.conversation(m.conversationId).members);
        }
        for (Conn conn : conns) {
            if (conn.user == null || conn.user == m.senderId || !members.contains(conn.user)) {
                continue;
            }
            if ("/ws/im".equals(conn.path)) {
                conn.sendJson(Json.obj("type", "message", "message", LocalServer.messageJson(m)));
            } else if (conn.imFrame != null) {
                conn.send(2, ImChannel.encode(conn.imFrame, ImChannel.news(m)));
            }
        }
    }

    /**
     * Reads the head of the first request on a connection: a websocket upgrade is served here, any
     * other request (and the rest of the connection) goes through to the HTTP server unchanged.
     */
    private void handle(Socket s) {
        try {
            InputStream in = s.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int ch;
            while ((ch = in.read()) >= 0) {
                head.write(ch);
                byte[] h = head.toByteArray();
                int n = h.length;
                if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
                    break;
                }
                if (n > 65536) {
                    reject(s, "431 Request Header Fields Too Large");
                    return;
                }
            }
            String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
            String requestLine = lines[0];
            Map<String, String> headers = new LinkedHashMap<>();
            for (int k = 1; k < lines.length; k++) {
                int colon = lines[k].indexOf(':');
                if (colon > 0) {
                    headers.put(lines[k].substring(0, colon).trim().toLowerCase(), lines[k].substring(colon + 1).trim());
                }
            }
            String[] parts = requestLine.split(" ");
            String key = headers.get("sec-websocket-key");
            if (!"websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                pipe(s, head.toByteArray());
                return;
            }
            if (parts.length < 2 || key == null) {
                reject(s, "400 Bad Request");
                return;
            }
            String target = parts[1];
            String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
            Map<String, String> query = new LinkedHashMap<>();
            if (target.contains("?")) {
                for (String kv : target.substring(target.indexOf('?') + 1).split("&")) {
                    int eq = kv.indexOf('=');
                    if (eq > 0) {
                        query.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
            String session = query.get("session_key");
            String cookie = headers.get("cookie");
            if (session == null && cookie != null) {
                for (String c : cookie.split(";")) {
                    if (c.trim().startsWith("sessionid=")) {
                        session = c.trim().substring("sessionid=".length());
                    }
                }
            }
            Long user = store.session(session);
            if ("/ws/im".equals(path) && user == null) {
                reject(s, "401 Unauthorized");
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + GUID).getBytes(StandardCharsets.ISO_8859_1)));
            Conn conn = new Conn(s, path, user);
            synchronized (conn) {
                conns.add(conn);
                conn.handshake(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            }
            frames(conn, in);
        } catch (IOException | NoSuchAlgorithmException e) {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** Passes a plain HTTP connection through to the HTTP server, both ways, until either side closes. */
    private void pipe(Socket client, byte[] head) throws IOException {
        Socket backend = new Socket(InetAddress.getLoopbackAddress(), httpPort);
        try {
            backend.getOutputStream().write(head);
            Thread up = new Thread(() -> copy(client, backend), "local-server-pipe");
            up.setDaemon(true);
            up.start();
            copy(backend, client);
        } finally {
            backend.close();
            client.close();
        }
    }

    private static void copy(Socket from, Socket to) {
        byte[] buf = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // one side closed: the other direction ends too
        }
    }

    private static void reject(Socket s, String status) throws IOException {
        s.getOutputStream().write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        s.close();
    }

    private void frames(Conn conn, InputStream in) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        int messageOp = 0;
        while (true) {
            int b0 = in.read();
            int b1 = in.read();
            if (b0 < 0 || b1 < 0) {
                conn.close();
                return;
            }
            boolean fin = (b0 & 0x80) != 0;
            int op = b0 & 0x0f;
            long len = b1 & 0x7f;
            if (len == 126) {
                len = (in.read() << 8) | in.read();
            } else if (len == 127) {
                len = 0;
                for (int k = 0; k < 8; k++) {
                    len = (len << 8) | in.read();
                }
            }
            if (len > 16 * 1024 * 1024) {
                conn.close();
                return;
            }
            byte[] mask = new byte[4];
            boolean masked = (b1 & 0x80) != 0;
            if (masked) {
                readFully(in, mask);
            }
            byte[] data = new byte[(int) len];
            readFully(in, data);
            if (masked) {
                for (int k = 0; k < data.length; k++) {
                    data[k] ^= mask[k % 4];
                }
            }
            if (op == 8) {
                conn.send(8, data);
                conn.close();
                return;
            } else if (op == 9) {
                conn.send(10, data);
                continue;
            } else if (op == 10) {
                continue;
            }
            if (op != 0) {
                messageOp = op;
                message.reset();
            }
            message.write(data);
            if (fin) {
                onMessage(conn, messageOp, message.toByteArray());
            }
        }
    }

    private void onMessage(Conn conn, int op, byte[] payload) {
        if (op == 2 && "/ws/v2".equals(conn.path)) {
            ImChannel.Frame frame = null;
            try {
                frame = ImChannel.decode(payload);
            } catch (IllegalArgumentException e) {
                // not a frame: relayed below like any other
            }
            if (frame != null && ImChannel.isRequest(frame.payload)) {
                ImChannel.Result result = im.handle(frame.payload, conn.user);
                if (result.user != null) {
                    conn.user = result.user;
                }
                conn.imFrame = frame;
                conn.send(2, ImChannel.encode(frame, result.response));
                if (result.stored != null) {
                    deliver(result.stored);
                }
            }
            // other frames on the channel (the quiz game's) get nothing: its round never starts here
            return;
        }
        if (!"/ws/im".equals(conn.path)) {
            for (Conn other : conns) {
                if (other != conn && other.path.equals(conn.path)) {
                    other.send(op, payload);
                }
            }
            return;
        }
        try {
            Map<String, Object> cmd = Json.parseObject(new String(payload, StandardCharsets.UTF_8));
            String type = Store.str(cmd.get("type"));
            switch (type) {
                case "ping":
                    conn.sendJson(Json.obj("type", "pong"));
                    break;
                case "send": {
                    Object kind = cmd.get("msg_type");
                    Store.Message m = store.send(Store.conversationNum(cmd.get("conversation_id")), conn.user,
                            kind == null ? 1 : (int) Store.num(kind), Store.str(cmd.get("content")));
                    conn.sendJson(Json.obj("type", "ack", "client_id", cmd.get("client_id"),
                            "message", LocalServer.messageJson(m)));
                    deliver(m);
                    break;
                }
                case "sync": {
                    List<Object> l = new ArrayList<>();
                    long id;
                    synchronized (store) {
                        id = store.memberConversation(Store.conversationNum(cmd.get("conversation_id")), conn.user).id;
                        for (Store.Message m : store.messagesOf(id, Store.num(cmd.get("cursor")), 100)) {
                            l.add(LocalServer.messageJson(m));
                        }
                    }
                    conn.sendJson(Json.obj("type", "messages", "conversation_id", id, "messages", l));
                    break;
                }
                default:
                    conn.sendJson(Json.obj("type", "error", "name", "bad_request", "description", "unknown type: " + type));
            }
        } catch (Store.Failure f) {
            conn.sendJson(Json.obj("type", "error", "name", f.name, "description", f.getMessage()));
        } catch (RuntimeException e) {
            conn.sendJson(Json.obj("type", "error", "name", "bad_request", "description", String.valueOf(e.getMessage())));
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
            if (b.size() > 8192) {
                throw new IOException("header line too long");
            }
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    private static void readFully(InputStream in, byte[] b) throws IOException {
        int off = 0;
        while (off < b.length) {
            int n = in.read(b, off, b.length - off);
            if (n < 0) {
                throw new IOException("connection closed");
            }
            off += n;
        }
    }
}
