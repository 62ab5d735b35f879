/*
 * Runs real downloads through Downloader against a local file server and checks the saved file,
 * status, chunking, retries, pause and resume. Bodies are seeded random bytes, so each file is
 * compared byte for byte with what the server sent. The server object records each Range header it
 * sees and can be told to fail requests, to delay, or to stop honouring Range. The tests read
 * those records to see how the downloader fetched. waitFor polls status and idleUntil polls
 * listener events; both idle the main looper so main-thread callbacks are delivered.
 */
package com.ss.android.socialbase.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.depend.DownloadRetryCallback;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.DownloadOnlyWifiException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    private Context context;
    /**
     * A fresh temporary directory per test, so files from one test cannot collide with another's.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        dir = Files.createTempDirectory("downloads").toFile();
        // the downloads run inside their service, as the app starts it
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
    }

    /**
     * The same size and seed give the same bytes, so the expected body is reproducible.
     */
    private static byte[] data(int size, long seed) {
        byte[] b = new byte[size];
        new Random(seed).nextBytes(b);
        return b;
    }

    /**
     * Polls up to 20 s, idling the main looper between sleeps, then idles once more so callbacks
     * posted at the final status are delivered before the status is asserted.
     */
    private static void waitFor(Downloader d, int id, int status) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (d.getStatus(id) != status && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(status, d.getStatus(id));
    }

    /**
     * Like waitFor but with no assertion of its own; on timeout it just returns, and the caller's
     * assertions fail.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Records what a main-thread listener hears. */
    static final class Heard extends AbsDownloadListener {
        /**
         * A copy-on-write list and a volatile field, so values written from a callback are visible
         * to the test's reads.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        volatile Exception failure;

        @Override
        public void onStart(DownloadInfo info) {
            events.add("start");
        }

        @Override
        public void onProgress(DownloadInfo info) {
            // Progress is recorded once however many progress callbacks come, so the event list is
            // the same for any transfer speed.
            if (!events.contains("progress")) {
                events.add("progress");
            }
        }

        @Override
        public void onSuccessed(DownloadInfo info) {
            events.add("success");
        }

        @Override
        public void onFailed(DownloadInfo info, Exception e) {
            failure = e;
            events.add("failed");
        }

        @Override
        public void onPause(DownloadInfo info) {
            events.add("pause");
        }
    }

    @Test
    public void aLargeFileIsDownloadedInChunksFromTheLocalServer() throws Exception {
        // 11 MiB, large enough that the downloader splits it into two chunks.
        byte[] body = data(11 * 1024 * 1024, 1);
        try (FileServer server = new FileServer(body, true)) {
            Heard heard = new Heard();
            int id = Downloader.with(context).url("https://files.example/apk/app.apk").name("app.apk")
                    .savePath(dir.getPath()).retryCount(2).mainThreadListener(heard).download();
            Downloader downloader = Downloader.getInstance(context);
            waitFor(downloader, id, DownloadInfo.STATUS_SUCCEEDED);
            // Waits separately for the success event on the main-thread listener, since the status
            // check alone does not ensure the event was delivered.
            idleUntil(() -> heard.events.contains("success"));
            DownloadInfo info = downloader.getDownloadInfo(id);
            assertEquals(2, info.getChunkCount());
            assertEquals(body.length, info.getTotalBytes());
            assertArrayEquals(body, Files.readAllBytes(new File(dir, "app.apk").toPath()));
            // The temporary .tmp file is gone after success, and the final name holds the whole
            // body.
            assertFalse(new File(dir, "app.apk.tmp").exists());
            assertEquals(List.of("start", "progress", "success"), heard.events);
            // The first chunk covers the first half: 11 * 1024 * 1024 = 11534336 bytes, half of
            // that is 5767168, so the range ends at 5767167.
            assertTrue(server.rangesSeen.contains("bytes=0-5767167"));
            assertFalse(downloader.isDownloadSuccessAndFileNotExist(info));
            new File(dir, "app.apk").delete();
            // The check turns true only after the saved file is deleted, while the info still says
            // succeeded.
            assertTrue(downloader.isDownloadSuccessAndFileNotExist(info));
        }
    }

    @Test
    public void failedRequestsAreRetriedWithoutRangeSupport() throws Exception {
        byte[] body = data(100_000, 2);
        try (FileServer server = new FileServer(body, false)) {
            // The server fails the first two requests, and with false as the second constructor
            // argument the file comes in a single chunk.
            server.failures.set(2);
            List<String> retries = new CopyOnWriteArrayList<>();
            DownloadRetryCallback callback = new DownloadRetryCallback() {
                @Override
                public boolean shouldStopRetry(DownloadInfo info, Exception e) {
                    // Returning false never stops retrying early, so only retryCount limits it.
                    return false;
                }

                @Override
                public void onRetry(DownloadInfo info) {
                    retries.add("retry");
                }

                @Override
                public void onDownloadSaved(DownloadInfo info) {
                    retries.add("saved");
                }
            };
            int id = Downloader.with(context).url("https://static.example/v.mp4").name("v.mp4")
                    .savePath(dir.getPath()).retryCount(3).retryCallback(callback).download();
            Downloader downloader = Downloader.getInstance(context);
            waitFor(downloader, id, DownloadInfo.STATUS_SUCCEEDED);
            idleUntil(() -> retries.contains("saved"));
            // Two failed requests lead to two retries and then the saved callback; with retryCount
            // 3, one retry is left unused.
            assertEquals(List.of("retry", "retry", "saved"), retries);
            assertEquals(1, downloader.getDownloadInfo(id).getChunkCount());
            assertArrayEquals(body, Files.readAllBytes(new File(dir, "v.mp4").toPath()));
        }
    }

    @Test
    public void retriesRunOutAndTheDownloadFails() throws Exception {
        try (FileServer server = new FileServer(data(1000, 3), true)) {
            // Every request fails, far more than the retries allowed.
            server.failures.set(100);
            Heard heard = new Heard();
            int id = Downloader.with(context).url("https://static.example/gone.bin").name("gone.bin")
                    .savePath(dir.getPath()).retryCount(1).mainThreadListener(heard).download();
            Downloader downloader = Downloader.getInstance(context);
            waitFor(downloader, id, DownloadInfo.STATUS_FAILED);
            idleUntil(() -> heard.events.contains("failed"));
            // retryCount 1 means the first request plus one retry, so exactly two requests reach
            // the server.
            assertEquals(2, server.rangesSeen.size());
            assertTrue(heard.events.contains("failed"));
            // A failed download can still be resumed.
            assertTrue(downloader.canResume(id));
        }
    }

    @Test
    public void aPausedDownloadResumesFromWhereItStopped() throws Exception {
        byte[] body = data(400_000, 4);
        try (FileServer server = new FileServer(body, true)) {
            // Delaying the server gives the test time to pause mid-transfer.
            server.delayMs = 20;
            Heard heard = new Heard();
            int id = Downloader.with(context).url("https://files.example/big.zip").name("big.zip")
                    .savePath(dir.getPath()).mainThreadListener(heard).download();
            Downloader downloader = Downloader.getInstance(context);
            long end = System.currentTimeMillis() + 20000;
            // Waits until at least 50,000 of the 400,000 bytes are in, so the pause lands partway
            // through.
            while (downloader.getCurBytes(id) < 50_000 && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
            downloader.pause(id);
            waitFor(downloader, id, DownloadInfo.STATUS_PAUSED);
            long kept = downloader.getCurBytes(id);
            assertTrue(kept > 0 && kept < body.length);
            assertTrue(downloader.canResume(id));
            // Removing the delay lets the resumed transfer finish quickly.
            server.delayMs = 0;
            downloader.resume(id);
            waitFor(downloader, id, DownloadInfo.STATUS_SUCCEEDED);
            assertArrayEquals(body, Files.readAllBytes(new File(dir, "big.zip").toPath()));
            String last = server.rangesSeen.get(server.rangesSeen.size() - 1);
            // The last request starts after byte 0, so the resume continued from the kept bytes
            // rather than starting over.
            assertTrue(last, last.startsWith("bytes=") && !last.startsWith("bytes=0-"));
        }
    }

    @Test
    public void aChunkAnsweredWithTheWholeFileFailsInsteadOfWritingItAtTheChunksOffset() throws Exception {
        try (FileServer server = new FileServer(data(11 * 1024 * 1024, 6), true)) {
            // the server stops honouring Range once the download has connected
            AbsDownloadListener rangesOff = new AbsDownloadListener() {
                @Override
                public void onStart(DownloadInfo info) {
                    // Set when the sub-thread listener hears the start, so later chunk requests
                    // get the whole file back instead of their range.
                    server.ranges = false;
                }
            };
            int id = Downloader.with(context).url("https://files.example/apk/other.apk").name("other.apk")
                    .savePath(dir.getPath()).subThreadListener(rangesOff).download();
            waitFor(Downloader.getInstance(context), id, DownloadInfo.STATUS_FAILED);
            // The download fails and leaves no file under the final name, rather than writing the
            // whole body at a chunk's offset.
            assertFalse(new File(dir, "other.apk").exists());
        }
    }

    @Test
    public void aPauseWhileConnectingStopsBeforeTheChunksAreFetched() throws Exception {
        try (FileServer server = new FileServer(data(100_000, 7), true)) {
            Downloader downloader = Downloader.getInstance(context);
            AbsDownloadListener pauser = new AbsDownloadListener() {
                @Override
                public void onStart(DownloadInfo info) {
                    // Pauses from the start callback, while the download is still connecting.
                    downloader.pause(info.getId());
                }
            };
            int id = Downloader.with(context).url("https://files.example/clip.mp4").name("clip.mp4")
                    .savePath(dir.getPath()).subThreadListener(pauser).download();
            waitFor(downloader, id, DownloadInfo.STATUS_PAUSED);
            // Only the first open-ended request was made; no chunk ranges followed it, and no file
            // was saved.
            assertEquals(List.of("bytes=0-"), server.rangesSeen);
            assertFalse(new File(dir, "clip.mp4").exists());
        }
    }

    @Test
    public void aWifiOnlyDownloadFailsOnMobileWithoutRetrying() throws Exception {
        try (FileServer server = new FileServer(data(1000, 5), true)) {
            Heard heard = new Heard();
            int id = Downloader.with(context).url("https://files.example/plugin.jar").name("plugin.jar")
                    .savePath(dir.getPath()).retryCount(3).onlyWifi(true).mainThreadListener(heard).download();
            Downloader downloader = Downloader.getInstance(context);
            // The Wi-Fi-only download fails without connecting: the failure is a
            // DownloadOnlyWifiException and the server recorded no request, so retryCount 3 spent
            // nothing on requests.
            waitFor(downloader, id, DownloadInfo.STATUS_FAILED);
            idleUntil(() -> heard.failure != null);
            assertTrue(heard.failure instanceof DownloadOnlyWifiException);
            assertTrue(server.rangesSeen.isEmpty());
        }
    }
}
