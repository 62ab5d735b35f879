/*
 * Starts a JDK HttpServer on a free loopback port that records the method, URI, selected headers
 * and full body of each request into seen, then replies with whatever status and bytes the
 * caller's Answer returns. The constructor publishes the server's base URL in the system property
 * NetworkUtils reads, and close clears it again. Using it in try-with-resources therefore keeps
 * one test's redirect from reaching the next.
 */
package com.ss.android.common.util;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A test's own local HTTP endpoint on 127.0.0.1: records each request and answers as told. */
public final class LocalHttp implements AutoCloseable {
    /** One received request. */
    public static final class Seen {
        public String method;
        public String uri;
        public String originalHost;
        public String contentType;
        public String contentEncoding;
        public byte[] body;
    }

    public interface Answer {
        /** Returns {status, body}. */
        Object[] answer(Seen seen) throws IOException;
    }

    /**
     * Appended on the server's handler threads and read by test threads, hence copy-on-write.
     */
    public final List<Seen> seen = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public LocalHttp(Answer answer) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", (HttpExchange ex) -> {
            Seen s = new Seen();
            s.method = ex.getRequestMethod();
            s.uri = ex.getRequestURI().toString();
            // The host the client first aimed at travels in this header, because the request
            // itself goes to 127.0.0.1.
            s.originalHost = ex.getRequestHeaders().getFirst(NetworkUtils.ORIGINAL_HOST_HEADER);
            s.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            s.contentEncoding = ex.getRequestHeaders().getFirst("Content-Encoding");
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            s.body = bos.toByteArray();
            seen.add(s);
            Object[] a = answer.answer(s);
            byte[] out = (byte[]) a[1];
            // A length of -1 tells HttpServer that no body follows, used for an empty answer such
            // as the 503 with no bytes; an answer whose status is not an Integer or whose body is
            // not a byte[] fails with ClassCastException.
            ex.sendResponseHeaders((Integer) a[0], out.length == 0 ? -1 : out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        System.setProperty(NetworkUtils.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    public void close() {
        // Cleared before stopping, so later requests are no longer redirected to this port.
        System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        server.stop(0);
    }
}
