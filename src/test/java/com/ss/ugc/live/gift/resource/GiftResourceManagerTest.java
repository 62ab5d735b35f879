/*
 * Exercises GiftResourceManager against a local HttpServer serving an in-memory zip with one
 * entry. Before each test the manager is initialised again with an exception handler that collects
 * failures. Each test asks for a package by id, URL and md5, then polls the main looper until a
 * listener callback arrives. The cases are a fetch and unpack answered from disk on the second
 * ask, an md5 mismatch, and a URL without scheme that must fail anew on each ask.
 */
package com.ss.ugc.live.gift.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.ugc.live.gift.resource.config.GiftResourceBuilder;
import com.ss.ugc.live.gift.resource.exception.BaseGetResourceException;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A gift's animation package is fetched, checked against its md5 and unpacked for the effects engine. */
@RunWith(RobolectricTestRunner.class)
public class GiftResourceManagerTest {
    private HttpServer server;
    private byte[] zip;
    /**
     * Counts requests for the package path, so a second download would show as 2.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Filled by the exception handler given to init; the failing tests read the resource id of its
     * first entry.
     */
    private final List<BaseGetResourceException> handled = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        out.putNextEntry(new ZipEntry("rose/config.json"));
        out.write("{\"frames\":12}".getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
        out.close();
        // The archive holds one file, rose/config.json, which the first test looks for inside the
        // unpacked folder.
        zip = bytes.toByteArray();

        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/gift/rose.zip", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, zip.length);
            OutputStream body = exchange.getResponseBody();
            body.write(zip);
            body.close();
        });
        server.start();
        // init runs before every test with a new builder, so the handler adds to this test
        // instance's list.
        GiftResourceManager.init(new GiftResourceBuilder(RuntimeEnvironment.getApplication())
                .setExceptionHandler(handled::add).build());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/gift/rose.zip";
    }

    /**
     * Lower-case hex, two digits per byte, so the 16-byte MD5 digest becomes 32 characters.
     */
    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static void waitFor(List<?> results) throws InterruptedException {
        // Up to 2000 rounds of 10 ms, about 20 seconds, idling the main looper each round so
        // callbacks posted there run; on timeout it returns quietly and the size checks that
        // follow fail.
        for (int i = 0; i < 2000 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void packageIsFetchedOnceAndUnpacked() throws Exception {
        final List<String> paths = new ArrayList<>();
        final List<Long> fetched = new ArrayList<>();
        GiftResourceManager manager = GiftResourceManager.getInstance();
        // The manager-wide listener receives the id-only success callback, separate from the
        // per-request listener that also gets the folder path.
        manager.setListener(new GiftResourceListener() {
            @Override
            public void onSuccess(long id) {
                fetched.add(id);
            }
        });
        GiftResourceRequest request = new GiftResourceRequest(31, url(), md5(zip), true);
        assertFalse(manager.isDownloaded(request));

        manager.requestResource(request, new GiftResourceListener() {
            @Override
            public void onSuccess(long id, String path) {
                paths.add(path);
            }
        });
        waitFor(paths);

        assertEquals(1, paths.size());
        // The returned path is a folder; the zip's entry appears inside it under its own relative
        // name.
        File config = new File(paths.get(0), "rose/config.json");
        assertTrue(config.isFile());
        assertEquals(1, fetched.size());
        assertEquals(31L, (long) fetched.get(0));
        // A GiftResource built from the same id, URL and md5 is recognised as present.
        assertTrue(manager.hasResource(new GiftResource(31, url(), md5(zip), true)));

        // asked again (as the sticker queue names it): answered from the folder, not fetched again
        final List<String> again = new ArrayList<>();
        manager.loadResource(request, new GiftResourceListener() {
            @Override
            public void onResourceReady(long id, String path) {
                again.add(path);
            }
        });
        waitFor(again);
        assertEquals(paths.get(0), again.get(0));
        // The server saw one request in all, so the second answer came from the unpacked folder.
        assertEquals(1, hits.get());
    }

    @Test
    public void packageWithWrongMd5IsRefused() throws Exception {
        final List<Throwable> failures = new ArrayList<>();
        GiftResource resource = new GiftResource(32, url(), "00000000000000000000000000000000", true);

        GiftResourceManager.getInstance().loadResource(resource, new GiftResourceListener() {
            @Override
            public void onFailed(Throwable t) {
                failures.add(t);
            }
        });
        waitFor(failures);

        assertEquals(1, failures.size());
        assertTrue(failures.get(0) instanceof BaseGetResourceException);
        // The failure reaches both the listener and the builder's exception handler, whose
        // exception carries the resource id.
        assertEquals(1, handled.size());
        assertEquals(32L, handled.get(0).getResourceId());
        // A refused package is not recorded as downloaded.
        assertFalse(GiftResourceManager.getInstance().isDownloaded(resource));
        assertNotNull(failures.get(0).getMessage());
    }

    @Test
    public void packageWhoseUrlLacksItsSchemeFailsEachTimeItIsAskedFor() throws Exception {
        final List<Throwable> failures = new ArrayList<>();
        GiftResourceListener callback = new GiftResourceListener() {
            @Override
            public void onFailed(Throwable t) {
                failures.add(t);
            }
        };
        // The URL has neither scheme nor host, so it cannot be fetched from the local server.
        GiftResource resource = new GiftResource(33, "gift/rose.zip", md5(zip), true);

        GiftResourceManager.getInstance().loadResource(resource, callback);
        waitFor(failures);
        assertEquals(1, failures.size());
        assertEquals(33L, handled.get(0).getResourceId());

        // asked again, it is tried again and answered, not left waiting behind the first ask
        failures.clear();
        // The same callback is reused with failures cleared, so exactly one new entry is expected.
        GiftResourceManager.getInstance().loadResource(resource, callback);
        waitFor(failures);
        assertEquals(1, failures.size());
    }
}
