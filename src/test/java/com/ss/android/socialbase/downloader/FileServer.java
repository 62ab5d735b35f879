/*
 * Serves one fixed byte array over HTTP on a loopback port the system picks, and points
 * NetworkUtils.SERVER_PROPERTY at that address until close. Each request is logged in rangesSeen
 * and is answered 500 while the failures counter is above zero. Otherwise it gets the whole body
 * (200), or, when ranges is on and a bytes= header came, the asked slice (206) with Content-Range.
 * Tests may change ranges, failures and delayMs while the server runs, and the handler reads them
 * afresh on each request.
 */
package com.ss.android.socialbase.downloader;

import com.ss.android.common.util.NetworkUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** A test's own file endpoint on 127.0.0.1: serves one body, with Range support when asked. */
public final class FileServer implements AutoCloseable {
    /**
     * Kept as passed, not copied; every answer is sliced from this array.
     */
    final byte[] body;
    /** Whether Range is honoured (a test may turn it off after the first answer). */
    volatile boolean ranges;
    /** The first this many requests answer 500. */
    final AtomicInteger failures = new AtomicInteger();
    /** Pause between 8 KB writes, in ms (to make a download slow). */
    volatile int delayMs;
    /**
     * One entry per request in arrival order, including those answered 500; an empty string marks
     * a request that had no Range header.
     */
    public final List<String> rangesSeen = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public FileServer(byte[] body, boolean ranges) throws IOException {
        this.body = body;
        this.ranges = ranges;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each request its own thread, so a download slowed by delayMs does
        // not hold up a parallel request.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            try {
                String range = ex.getRequestHeaders().getFirst("Range");
                rangesSeen.add(range == null ? "" : range);
                if (failures.getAndDecrement() > 0) {
                    ex.sendResponseHeaders(500, -1);
                    return;
                }
                int start = 0;
                int end = body.length - 1;
                boolean partial = false;
                if (this.ranges && range != null && range.startsWith("bytes=")) {
                    // For "bytes=8192-" on a 20000-byte body, p is ["8192", ""], so end stays
                    // 19999; the answer carries "bytes 8192-19999/20000" and length 11808, written
                    // as 8192 then 3616 bytes.
                    String[] p = range.substring(6).split("-", -1);
                    start = Integer.parseInt(p[0]);
                    if (!p[1].isEmpty()) {
                        end = Math.min(end, Integer.parseInt(p[1]));
                    }
                    partial = true;
                    ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
                }
                ex.getResponseHeaders().add("ETag", "\"v1\"");
                ex.sendResponseHeaders(partial ? 206 : 200, end - start + 1);
                try (OutputStream os = ex.getResponseBody()) {
                    for (int off = start; off <= end; off += 8192) {
                        os.write(body, off, Math.min(8192, end + 1 - off));
                        if (delayMs > 0) {
                            Thread.sleep(delayMs);
                        }
                    }
                }
            } catch (Exception e) {
                ex.close();
            }
        });
        server.start();
        System.setProperty(NetworkUtils.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    public void close() {
        System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        server.stop(0);
    }
}
