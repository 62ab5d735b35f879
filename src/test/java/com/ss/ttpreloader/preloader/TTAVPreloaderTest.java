package com.ss.ttpreloader.preloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ss.ttpreloader.listener.TTAVPreloaderListener;
import com.ss.ttpreloader.model.TTAVPreloaderConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TTAVPreloaderTest {

    @Test
    public void theHeadOfAVideoIsCachedAndARetainedFileSurvivesAClear() throws Exception {
        final byte[] video = new byte[4096];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, video.length);
            OutputStream os = ex.getResponseBody();
            os.write(video);
            os.close();
        });
        server.start();
        try {
            TTAVPreloaderConfig config = new TTAVPreloaderConfig();
            config.mCachePath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ttpreloader").getPath();
            config.mPreloadSize = 1000;
            TTAVPreloader preloader = new TTAVPreloader(config);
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
            assertEquals(handle, preloader.addTask("v1", 360, 0, url, null));
            assertEquals(handle, preloader.getTaskHandle("v1", 360));
            assertEquals(0, preloader.addTask("v2", 360, 0, null, null));
            assertNull(preloader.getPreloaderItem(handle));

            preloader.startTask(handle);
            assertTrue(done.await(20, TimeUnit.SECONDS));
            assertEquals(TTAVPreloader.FINISH_DONE, what[0]);
            com.ss.ttvideoengine.d.a item = preloader.getPreloaderItem(handle);
            assertEquals(1000, item.size);

            preloader.retainFileCite(handle);
            preloader.clearCacheFile();
            assertTrue(new File(item.filePath).isFile());
            preloader.releaseFileCite(handle);
            preloader.clearCacheFile();
            assertFalse(new File(item.filePath).isFile());
            preloader.close();
        } finally {
            server.stop(0);
        }
    }
}
