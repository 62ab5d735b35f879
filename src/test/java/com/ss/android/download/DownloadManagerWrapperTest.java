/*
 * Drives DownloadManagerWrapper end to end under Robolectric. A DownloadService is created first,
 * then a download of 70,000 seeded random bytes is started by URL while a FileServer holds those
 * bytes. The main looper is pumped until the task found by that URL reports success, and the
 * finished task is checked against the file on disk, the extra JSON given with the listener, and
 * the cursor from query. Deleting the file must then make the same record read as missing and
 * unavailable. A second case checks that an unknown URL and an unknown id find nothing.
 */
package com.ss.android.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.ss.android.socialbase.downloader.FileServer;
import com.ss.android.socialbase.downloader.downloader.DownloadService;

import org.json.JSONObject;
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
public class DownloadManagerWrapperTest {

    @Test
    public void anAdsAppIsDownloadedFromTheLocalServerAndFoundByItsUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        byte[] apk = new byte[70_000];
        // Seed 9 gives the same payload on every run, so a mismatch in the byte comparison below
        // can be reproduced.
        new Random(9).nextBytes(apk);
        String url = "https://ad.example/apps/game.apk";
        // try-with-resources closes the server after the checks, also when an assertion fails.
        try (FileServer server = new FileServer(apk, true)) {
            DownloadManagerWrapper wrapper = DownloadManagerWrapper.getInstance(app);
            // Only a nonzero id is required here, and that id keys the listener, getExtraJson,
            // query and removeDownload below.
            long id = DownloadManagerWrapper.startDownload(url, "game", true, app, null, null, true, false, true);
            assertTrue(id != 0);
            List<Integer> statuses = new CopyOnWriteArrayList<>();
            wrapper.addListener(id, new com.ss.android.download.listener.DownloadEventConfig() {
                @Override
                public void onDownloadStart(long downloadId) {
                }

                @Override
                public void onDownloadUpdate(DownloadManagerWrapper.DownloadTask task, int newStatus, long totalBytes,
                                             long currentBytes, long deltaBytes) {
                    statuses.add(newStatus);
                }
            }, new JSONObject().put("ad_id", 7));

            // Polling stops after 20 seconds. Each pass runs pending main-looper work, sleeps 10
            // ms and looks the task up again by URL, so a null task keeps the loop going.
            long end = System.currentTimeMillis() + 20000;
            DownloadManagerWrapper.DownloadTask2 task = wrapper.findTaskByUrl(url);
            while ((task == null || task.status != DownloadManagerWrapper.STATUS_SUCCESSFUL)
                    && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                task = wrapper.findTaskByUrl(url);
            }
            // If the deadline passed first, these assertions report a null task or a status other
            // than success instead of hanging.
            assertNotNull(task);
            assertEquals(DownloadManagerWrapper.STATUS_SUCCESSFUL, task.status);
            assertEquals(apk.length, task.totalBytes);
            assertTrue(task.targetFilePath.endsWith("game.apk"));
            assertArrayEquals(apk, Files.readAllBytes(new File(task.targetFilePath).toPath()));
            assertTrue(wrapper.isDownloadFinished(task));
            assertTrue(wrapper.isTaskAvailable(task));
            assertFalse(wrapper.isTaskStale(task));
            assertEquals(7, wrapper.getExtraJson(id).getInt("ad_id"));

            // The cursor's local_filename and status columns must agree with the record found by
            // URL.
            Cursor c = wrapper.query(new DownloadManagerWrapper.Query().setFilterById(id));
            assertTrue(c.moveToFirst());
            assertEquals(task.targetFilePath, c.getString(c.getColumnIndexOrThrow("local_filename")));
            assertEquals(DownloadManagerWrapper.STATUS_SUCCESSFUL, c.getInt(c.getColumnIndexOrThrow("status")));

            // After the file is deleted, queryDownloadInfo must still return the record for the
            // URL, but isDownloadFileMissing reports the gap and isTaskAvailable turns false.
            new File(task.targetFilePath).delete();
            assertTrue(wrapper.isDownloadFileMissing(wrapper.queryDownloadInfo(url)));
            assertFalse(wrapper.isTaskAvailable(wrapper.queryDownloadInfo(url)));
            wrapper.removeDownload(id);
        }
    }

    @Test
    public void anUnknownUrlHasNoTask() {
        DownloadManagerWrapper wrapper = DownloadManagerWrapper.getInstance(RuntimeEnvironment.getApplication());
        // A URL never passed to startDownload yields null rather than an empty task, and filtering
        // by an unused id leaves the cursor with no first row.
        assertEquals(null, wrapper.queryDownloadInfo("https://ad.example/never.apk"));
        assertFalse(wrapper.query(new DownloadManagerWrapper.Query().setFilterById(12345L)).moveToFirst());
    }
}
