/*
 * Each test starts AppUnderTest and signs a user in. openHelpFromMineTab builds the profile tab
 * from that account, clicks its score counter, and builds the BrowserActivity from the intent the
 * click started. The tests then check the page, poll the stub server's recorded events while
 * flushing AppLog, or drive the WebView's download listener through the confirm dialog. The
 * download test polls DownloadManagerWrapper until the task succeeds. The server's event list is
 * the state that logged() reads.
 */
package com.ss.android.sdk.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.ss.android.common.applog.AppLog;
import com.ss.android.download.DownloadManagerWrapper;
import com.ss.android.essay.base.profile.ui.MyFragment;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.newmedia.R;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.ss.android.socialbase.downloader.downloader.Downloader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import java.util.Map;

/**
 * The browser screen as the app opens it: the mine tab's score counter opens the help page in
 * BrowserActivity; what the screen logs (back pressed) reaches the local server's log endpoint; a
 * file the page links is confirmed and downloaded from the local server (AppDownloadUtils).
 */
@RunWith(RobolectricTestRunner.class)
public class HelpPageTest {
    private AppUnderTest app;

    @Before
    public void setUp() throws Exception {
        app = AppUnderTest.start();
        // Sign-in must come first, because the tab's arguments are read from AccountManager when
        // the tab is built.
        app.signIn("13800000001", "alice-pass", 101L);
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /** Taps the signed-in mine tab's score counter; the browser screen that opens. */
    private static BrowserActivity openHelpFromMineTab() {
        // A bare FragmentActivity host, so the only views on screen are the tab's own.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the arguments EssayTabActivity gives the tab for the account
        AccountManager account = AccountManager.getInstance();
        Bundle args = new Bundle();
        args.putLong("user_id", account.getUserId());
        args.putString("user_name", account.getUserName());
        args.putInt("user_gender", account.getGender());
        args.putString("user_avatar_url", account.getAvatarUrl());
        args.putString("user_description", account.getDescription());
        MyFragment tab = new MyFragment();
        tab.setArguments(args);
        // commitNow attaches the fragment synchronously so its views exist. The idle call then
        // runs work the fragment posted before the click.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(com.ss.android.essay.base.R.id.score_number_wrapper).performClick();
        // Robolectric records the started intent but does not launch it, so the test builds
        // BrowserActivity itself from that intent.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void theMineTabOpensTheHelpPageUnderItsTitleAndBackCloses() {
        BrowserActivity page = openHelpFromMineTab();
        assertEquals(page.getString(com.ss.android.essay.base.R.string.title_help),
                ((TextView) page.findViewById(R.id.title)).getText().toString());
        // the help link (https://help.example/faq/) is loaded from the local server, where the app points *.example
        assertEquals(app.server().baseUrl() + "/faq/", shadowOf(page.getCurrentWebView()).getLastLoadedUrl());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theBrowsersBackEventReachesTheServersLog() throws Exception {
        BrowserActivity page = openHelpFromMineTab();
        page.onBackPressed();
        long end = System.currentTimeMillis() + 20000;
        // Each pass flushes AppLog so pending events are pushed toward the server, and the loop
        // gives up after 20 seconds. The assertion that follows repeats the check so a timeout
        // fails with a message.
        while (!logged(app, "webview", "click_back") && System.currentTimeMillis() < end) {
            AppLog.flush();
            Thread.sleep(50);
        }
        assertTrue("the back event never reached the server", logged(app, "webview", "click_back"));
    }

    @Test
    public void aFileThePageLinksIsConfirmedThenDownloadedFromTheServer() throws Exception {
        BrowserActivity page = openHelpFromMineTab();
        // the app's download service is up and the user lets the app store files
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        String url = "https://dl.example/file/image/seed/cat.png";

        // the web view hands the page's file link to the screen
        shadowOf(page.getCurrentWebView()).getDownloadListener()
                .onDownloadStart(url, "essay", "attachment; filename=cat.png", "image/png", 0L);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        DownloadManagerWrapper downloads = DownloadManagerWrapper.getInstance(page);
        // No task exists before the positive button, which shows the dialog gates the download.
        assertEquals(null, downloads.findTaskByUrl(url));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        DownloadManagerWrapper.DownloadTask2 task = downloads.findTaskByUrl(url);
        long end = System.currentTimeMillis() + 20000;
        // Loops until a task exists and reports success. It drains the main looper on each pass so
        // status updates posted there are applied, and stops after 20 seconds.
        while ((task == null || task.status != DownloadManagerWrapper.STATUS_SUCCESSFUL) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            task = downloads.findTaskByUrl(url);
        }
        assertNotNull(task);
        assertEquals(DownloadManagerWrapper.STATUS_SUCCESSFUL, task.status);
        // the file keeps the type the page gave it
        assertEquals("image/png", Downloader.getInstance(page).getDownloadInfo((int) task.downloadId).getMimeType());
        byte[] served;
        // Fetches the same path straight from the stub server, so the byte comparison does not
        // depend on fixed file contents.
        try (InputStream in = new URL(app.server().baseUrl() + "/file/image/seed/cat.png").openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(new File(task.targetFilePath).toPath()));
        // Deletes the file and the task so later tests do not find leftovers.
        new File(task.targetFilePath).delete();
        downloads.removeDownload(task.downloadId);
    }

    /**
     * Scans every recorded entry and returns true on the first one whose kind is "event" and whose
     * nested event map has the given tag and label. Other kinds, and events that are not maps, are
     * skipped; an empty list gives false.
     */
    private static boolean logged(AppUnderTest app, String tag, String label) {
        for (Map<String, Object> kept : app.server().events()) {
            Object event = kept.get("event");
            if ("event".equals(kept.get("kind")) && event instanceof Map
                    && tag.equals(((Map<?, ?>) event).get("tag")) && label.equals(((Map<?, ?>) event).get("label"))) {
                return true;
            }
        }
        return false;
    }
}
