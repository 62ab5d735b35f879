/*
 * Drives the ad download helper's query against the real downloader. With no URL, the query task
 * finds nothing. After a real download of a served file completes, queryDownloadInfo reports that
 * download and the install button text through its callback. The AppUnderTest rule brings the app
 * environment up and down around each test, and every wait is bounded by one 20-second deadline.
 */
package com.ss.android.essay.base.feed.adapter.multipart.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.socialbase.appdownloader.AppDownloadRequest;
import com.ss.android.socialbase.appdownloader.AppDownloaderHolder;
import com.ss.android.socialbase.downloader.FileServer;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feed ad's download button: the query of the ad's download behind it. */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadHelper2Test {
    @Rule
    public final AppUnderTest app = new AppUnderTest();

    @Test
    public void aQueryWithoutAnAddressFindsNoDownload() {
        AdDownloadHelper2 helper = new AdDownloadHelper2(RuntimeEnvironment.getApplication(), null, 1);
        // The inner task is created on a helper instance; with a null URL its query must return
        // null rather than match a download.
        assertNull(helper.new QueryDownloadTask(null, 1L).queryInfo());
    }

    @Test
    public void theButtonShowsTheAdsFinishedDownload() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The download service is created and started before any task is added, so the task has a
        // service to run in.
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        String url = "https://dl.example/apps/bakery.apk";
        // One-element arrays let the anonymous callback store results that the test reads after
        // the wait.
        DownloadInfo[] shown = new DownloadInfo[1];
        String[] text = new String[1];
        // Serves a 20,000-byte body; try-with-resources closes the server even when an assertion
        // fails.
        try (FileServer server = new FileServer(new byte[20_000], true)) {
            int id = AppDownloaderHolder.getInstance().addDownloadTask(new AppDownloadRequest(context, url).setName("bakery"));
            // One deadline, 20,000 ms from here, bounds both waits; a timeout shows up as a failed
            // assertion below.
            long end = System.currentTimeMillis() + 20000;
            // Polls every 10 ms until the downloader reports the task as succeeded.
            while (Downloader.getInstance(context).getStatus(id) != DownloadInfo.STATUS_SUCCEEDED && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            AdDownloadHelper2 helper = new AdDownloadHelper2(context, new AdDownloadHelper2.DownloadStatusCallback() {
                @Override
                public void onButtonTextChanged(DownloadInfo info, String buttonText) {
                    shown[0] = info;
                    text[0] = buttonText;
                }

                @Override
                public void onStatusUpdated(String buttonText, int progress, DownloadInfo info) {
                }
            }, 1);
            // The query looks the download up by its URL; the callback is delivered through the
            // main looper.
            helper.queryDownloadInfo(null, 1L, url, "Bakery");
            while (text[0] == null && System.currentTimeMillis() < end) {
                // Idling delivers the callback and sleeping gives the background query time to
                // finish, repeated until the text arrives or the deadline passes.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertNotNull(shown[0]);
            // The same id shows the query found the download added above by matching its URL.
            assertEquals(id, shown[0].getId());
            // A finished download must offer installing, using the app's own string.
            assertEquals(context.getString(R.string.detail_download_install), text[0]);
        }
    }
}
