package com.ss.android.ies.live.sdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ss.android.essay.stubserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The live SDK's file download (a sticker's file, an effects image) as the server answers it. */
@RunWith(RobolectricTestRunner.class)
public class HttpDownloaderTest {

    @Test
    public void aFileTheServerDoesNotHoldIsReportedAsAnError() throws Exception {
        LocalServer server = new LocalServer().start(0);
        try {
            File target = File.createTempFile("sticker", ".st");
            target.deleteOnExit();
            final String[] outcome = new String[1];
            final CountDownLatch done = new CountDownLatch(1);
            HttpDownloader.download(server.baseUrl() + "/file/sticker/none.zip", target.getPath(), new HttpDownloader.DownloadCallback() {
                public void onSuccess(String url) {
                    outcome[0] = "success";
                    done.countDown();
                }

                public void onProgress(String url, int progress) {
                }

                public void onError(String url, Exception e) {
                    outcome[0] = "error";
                    done.countDown();
                }
            });
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertEquals("error", outcome[0]);
        } finally {
            server.stop();
        }
    }
}
