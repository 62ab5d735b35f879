/*
 * Runs TTAVPreloader against a local HttpServer that answers with 4096-byte bodies, using a cache
 * folder under the app's cache directory and a 1000-byte preload size. Tasks are added by key and
 * resolution, started by handle, and report through the listener's onFinishTask. The first test
 * covers de-duplication, the cached head's size and retaining a file across clears; the second
 * covers a task still pending at close that finishes after start is called again.
 */
package com.ss.ttpreloader.preloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ss.ttpreloader.listener.TTAVPreloaderListener;
import com.ss.ttpreloader.model.TTAVPreloaderConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TTAVPreloaderTest {

    @Test
    public void theHeadOfAVideoIsCachedAndARetainedFileSurvivesAClear() throws Exception {
        // A zero-count latch makes the handler's await return at once, and a null executor leaves
        // requests to the thread that start() creates.
        HttpServer server = startServer(new CountDownLatch(0), null);
        try {
            TTAVPreloader preloader = newPreloader();
            final CountDownLatch done = new CountDownLatch(1);
            final int[] what = {-1};
            preloader.setPreloaderListener(new TTAVPreloaderListener() {
                @Override
                public void onFinishTask(int result, long taskId) {
                    what[0] = result;
                    done.countDown();
                }

                @Override
                public void onLogInfo(int code, int type, String info) {
                }
            });
            preloader.start();

            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v/1.mp4";
            long handle = preloader.addTask("v1", 360, 0, url, null);
            // Adding the same key and resolution again returns the existing handle instead of a
            // second task.
            assertEquals(handle, preloader.addTask("v1", 360, 0, url, null));
            assertEquals(handle, preloader.getTaskHandle("v1", 360));
            // A task without a URL is refused with handle 0.
            assertEquals(0, preloader.addTask("v2", 360, 0, null, null));
            // No item exists until the task has run.
            assertNull(preloader.getPreloaderItem(handle));

            preloader.startTask(handle);
            assertTrue(done.await(20, TimeUnit.SECONDS));
            assertEquals(TTAVPreloader.FINISH_DONE, what[0]);
            com.ss.ttvideoengine.d.PreloaderItem item = preloader.getPreloaderItem(handle);
            // The server sends 4096 bytes but only the configured 1000-byte head is cached, so the
            // item's size equals mPreloadSize.
            assertEquals(1000, item.size);

            // While the handle's file is retained a clear leaves it on disk; once released, the
            // next clear deletes it.
            preloader.retainFileCite(handle);
            preloader.clearCacheFile();
            assertTrue(new File(item.filePath).isFile());
            preloader.releaseFileCite(handle);
            preloader.clearCacheFile();
            assertFalse(new File(item.filePath).isFile());
            preloader.close();
        } finally {
            // Stopped in finally so the server shuts down even when an assertion throws.
            server.stop(0);
        }
    }

    @Test
    public void aTaskQueuedWhenThePreloaderClosesRunsAfterARestart() throws Exception {
        final CountDownLatch hold = new CountDownLatch(1);
        ExecutorService handlers = Executors.newCachedThreadPool();
        // A cached pool gives each request its own thread, so 2.mp4 can be answered while the
        // 1.mp4 handler is blocked on hold.
        HttpServer server = startServer(hold, handlers);
        try {
            TTAVPreloader preloader = newPreloader();
            final CountDownLatch secondDone = new CountDownLatch(1);
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/v/";
            preloader.start();
            long first = preloader.addTask("v1", 360, 0, base + "1.mp4", null);
            final long second = preloader.addTask("v2", 360, 0, base + "2.mp4", null);
            preloader.setPreloaderListener(new TTAVPreloaderListener() {
                @Override
                public void onFinishTask(int result, long taskId) {
                    if (taskId == second && result == TTAVPreloader.FINISH_DONE) {
                        secondDone.countDown();
                    }
                }

                @Override
                public void onLogInfo(int code, int type, String info) {
                }
            });
            preloader.startTask(first);
            preloader.startTask(second);
            // The 1.mp4 request is still held at the server when close is called.
            preloader.close();

            preloader.start();
            preloader.startTask(second);
            // After the restart, starting the second handle again must bring FINISH_DONE for it
            // within ten seconds.
            assertTrue(secondDone.await(10, TimeUnit.SECONDS));
            preloader.close();
        } finally {
            // Opening hold first releases the handler still blocked in await, so the server and
            // pool are shut down without it waiting out its 20 seconds.
            hold.countDown();
            server.stop(0);
            handlers.shutdownNow();
        }
    }

    /** A local server answering each path with 4096 bytes; "/v/1.mp4" answers once {@code hold} opens. */
    private static HttpServer startServer(CountDownLatch hold, ExecutorService handlers) throws IOException {
        // Port 0 lets the system pick a free port, read back through getAddress; backlog 0 takes
        // the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(handlers);
        server.createContext("/", ex -> {
            if (ex.getRequestURI().getPath().equals("/v/1.mp4")) {
                try {
                    // The wait is bounded at 20 seconds, and an interrupt also falls through to
                    // sending the body.
                    hold.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            byte[] video = new byte[4096];
            // Passing the exact length sends a fixed Content-Length of 4096.
            ex.sendResponseHeaders(200, video.length);
            OutputStream os = ex.getResponseBody();
            os.write(video);
            os.close();
        });
        server.start();
        return server;
    }

    private static TTAVPreloader newPreloader() {
        TTAVPreloaderConfig config = new TTAVPreloaderConfig();
        config.mCachePath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ttpreloader").getPath();
        config.mPreloadSize = 1000;
        return new TTAVPreloader(config);
    }
}
