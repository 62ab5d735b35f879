/*
 * Exercises the network helpers against LocalHttp: GET and form POST, gzip and multipart uploads,
 * error statuses, URL rewriting, and file downloads with progress, cancellation and rejection.
 * Each request names a *.example host, and the rewriting sends it to the local server while its
 * original host travels in a header. The download runs on a separate thread, so the progress it
 * posts to the main looper can be checked after idling that looper.
 */
package com.ss.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ss.android.http.legacy.client.HttpResponseException;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.http.legacy.param.HttpParam;
import com.ss.android.http.legacy.message.NameValuePair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Test
    public void getOfAnExampleHostReachesTheLocalServer() throws Exception {
        try (LocalHttp server = new LocalHttp(s -> new Object[]{200, "{\"message\":\"success\"}".getBytes()})) {
            // The host is never resolved; the checks below show the request reaching LocalHttp
            // with the original host in a header, count as the first query parameter and common
            // parameters such as device_platform after it.
            UrlBuilder builder = new UrlBuilder("https://api.example/neihan/stream/mix/v1/");
            builder.addParam("count", 20);
            String body = NetworkUtils.executeGet(1024, builder.build());
            assertEquals("{\"message\":\"success\"}", body);
            LocalHttp.Seen seen = server.seen.get(0);
            assertEquals("GET", seen.method);
            assertEquals("api.example", seen.originalHost);
            assertTrue(seen.uri, seen.uri.startsWith("/neihan/stream/mix/v1/?count=20&"));
            assertTrue(seen.uri, seen.uri.contains("device_platform=android"));
        }
    }

    @Test
    public void filterUrlKeepsLocalAndNonHttpUrls() {
        // Port 9 only fills the URL; this test makes no request.
        System.setProperty(NetworkUtils.SERVER_PROPERTY, "http://127.0.0.1:9");
        try {
            // Scheme, host and port are replaced by the configured server, while path, query and
            // fragment are kept.
            assertEquals("http://127.0.0.1:9/a/b?c=1#d", NetworkUtils.filterUrl("https://live-api.example:443/a/b?c=1#d"));
            // The user info goes with the host, and the query attaches right after the server with
            // no slash between them.
            assertEquals("http://127.0.0.1:9?x", NetworkUtils.filterUrl("http://user@other.host?x"));
            // localhost URLs and non-HTTP schemes pass through unchanged.
            assertEquals("http://localhost:1/x", NetworkUtils.filterUrl("http://localhost:1/x"));
            assertEquals("file:///sdcard/a.jpg", NetworkUtils.filterUrl("file:///sdcard/a.jpg"));
        } finally {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        }
        assertEquals("http://127.0.0.1:8765/x", NetworkUtils.filterUrl("https://cdn.example/x"));
    }

    @Test
    public void postSendsTheFormAndAnErrorStatusThrows() throws Exception {
        // Any path under /bad answers 500, and every other path answers 200.
        try (LocalHttp server = new LocalHttp(s -> new Object[]{s.uri.startsWith("/bad") ? 500 : 200, "ok".getBytes()})) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("text", "a b&c"));
            params.add(new HttpParam("group_id", "42"));
            assertEquals("ok", NetworkUtils.executePost(1024, "https://i.api.example/comment/post/", params));
            LocalHttp.Seen seen = server.seen.get(0);
            assertEquals("POST", seen.method);
            // Form encoding turns the space into + and & into %26, and the pairs keep their list
            // order whichever NameValuePair type they are.
            assertEquals("text=a+b%26c&group_id=42", new String(seen.body, StandardCharsets.UTF_8));
            assertTrue(seen.contentType.startsWith("application/x-www-form-urlencoded"));
            try {
                // A 500 surfaces as HttpResponseException carrying the status code.
                NetworkUtils.executePost(1024, "https://api.example/bad/", params);
                fail();
            } catch (HttpResponseException e) {
                assertEquals(500, e.getStatusCode());
            }
        }
    }

    @Test
    public void gzipPostAndMultipartFile() throws Exception {
        try (LocalHttp server = new LocalHttp(s -> new Object[]{200, "{}".getBytes()})) {
            NetworkUtils.executePost(-1, "https://api.example/log/", "{\"a\":1}".getBytes(),
                    NetworkUtils.CompressType.GZIP, "application/json; charset=utf-8");
            // The body was gzipped and labelled with Content-Encoding gzip, so the test inflates
            // it before comparing.
            LocalHttp.Seen gz = server.seen.get(0);
            assertEquals("gzip", gz.contentEncoding);
            byte[] plain = new GZIPInputStream(new ByteArrayInputStream(gz.body)).readAllBytes();
            assertEquals("{\"a\":1}", new String(plain, StandardCharsets.UTF_8));

            // A temporary file, so the part's filename must match whatever name the system gave
            // it.
            File f = File.createTempFile("upload", ".jpg");
            Files.write(f.toPath(), "IMAGE".getBytes());
            NetworkUtils.postFile(0, "https://api.example/upload/", "file", f.getPath());
            LocalHttp.Seen mp = server.seen.get(1);
            assertTrue(mp.contentType.startsWith("multipart/form-data; boundary="));
            String body = new String(mp.body, StandardCharsets.UTF_8);
            assertTrue(body.contains("name=\"file\"; filename=\"" + f.getName() + "\""));
            // The blank line separates the part's headers from the file bytes, which end with CRLF
            // before the next boundary.
            assertTrue(body.contains("\r\n\r\nIMAGE\r\n"));
        }
    }

    @Test
    public void downloadWritesTheFileAndACancelledTokenFails() throws Exception {
        // Byte values cycle 0 to 255 over 100,000 bytes, so a dropped or reordered chunk changes
        // the comparison.
        byte[] data = new byte[100_000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        try (LocalHttp server = new LocalHttp(s -> new Object[]{200, data})) {
            File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl");
            List<Integer> progress = new ArrayList<>();
            Object[] last = new Object[1];
            // the progress reaches the caller on the main thread (its views show it), whatever
            // thread downloads
            ProgressCallback cb = (p, d) -> {
                assertTrue(android.os.Looper.myLooper() == android.os.Looper.getMainLooper());
                progress.add(p);
                last[0] = d;
            };
            // One-element arrays let the lambda on the download thread hand its results back to
            // the test.
            int[] bytes = new int[1];
            boolean[] written = new boolean[1];
            Thread download = new Thread(() -> {
                try {
                    written[0] = NetworkUtils.downloadFile(0, "https://files.example/v.mp4", dir.getPath(), "v.mp4", "v.tmp",
                            cb, null, new ImageCache(), null, new String[1], bytes);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            download.start();
            // join waits for the download and makes the thread's writes to written and bytes
            // visible here.
            download.join();
            assertTrue(written[0]);
            // Runs the progress callbacks that the download posted to the main looper.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            File out = new File(dir, "v.mp4");
            assertEquals(100_000, bytes[0]);
            assertTrue(java.util.Arrays.equals(data, Files.readAllBytes(out.toPath())));
            // The temporary name must be gone, leaving only the target file.
            assertFalse(new File(dir, "v.tmp").exists());
            assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
            assertEquals(out.getAbsolutePath(), last[0]);

            ImageCache cancelled = new ImageCache();
            // Stopping the token before the call is expected to make the download return false and
            // leave no file behind.
            cancelled.stop();
            assertFalse(NetworkUtils.downloadFile(0, "https://files.example/w.mp4", dir.getPath(), null, "w.mp4",
                    null, null, cancelled, null, null, null));
            assertFalse(new File(dir, "w.mp4").exists());

            // A checker that refuses every path is expected to make the download return false
            // without creating the target.
            DownloadChecker<String> reject = path -> false;
            assertFalse(NetworkUtils.downloadFile(0, "https://files.example/x.mp4", dir.getPath(), null, "x.mp4",
                    reject, null, null, null, null, null));
            assertFalse(new File(dir, "x.mp4").exists());
        }
    }
}
